/*
 * Searches students as the user types. Each edit of search_bar runs search, which advances
 * searchTag and either clears the list or starts SearchStudentService with that tag. dataCallBack
 * shows an answer only if it carries the latest tag. setData keeps data and names in step: names
 * feeds the ArrayAdapter, and data supplies the entity returned when a row is tapped.
 */
package com.mimelio.avd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimelio.entity.SearchStudentCallbackEntity;
import com.mimelio.entity.SearchStudentEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.services.SearchStudentService;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

/**
 * 搜索学员（帖子详情里的 @）：输入即搜索，点一行把该学员作为 "student" 返回（RESULT_OK）。
 */
public class StudentSearchActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface {

	private EditText search_bar;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Index i here and in names describe the same student, because setData refills both from one
	 * loop in the same order.
	 */
	private ArrayList<SearchStudentEntity> data = new ArrayList<SearchStudentEntity>();
	private ArrayList<String> names = new ArrayList<String>();
	/**
	 * Each search takes the next tag; only the answer to the latest one is shown, so a slow
	 * answer to an older keyword cannot replace a newer list.
	 */
	private int searchTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_search_activity);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("搜索学员");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		search_bar = (EditText) findViewById(R.id.search_bar);
		search_bar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every keystroke or paste, so each change starts its own request.
				search();
			}
		});
		ListView lvStudents = (ListView) findViewById(R.id.lvStudents);
		// The adapter keeps this names list itself, so setData only has to change it and call
		// notifyDataSetChanged.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lvStudents.setAdapter(mAdapter);
		lvStudents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// data.get(position) is the tapped student because names was built from data in
				// the same order.
				intent.putExtra("student", data.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * An empty box clears the list; any other text asks for the first page of matching students.
	 */
	private void search() {
		String keyword = search_bar.getText().toString().trim();
		// The tag also advances for empty text, so an answer still in flight for the earlier
		// keyword is dropped after the list is cleared.
		searchTag++;
		if (keyword.length() == 0) {
			setData(null);
			return;
		}
		// The activity is both the tag owner and the callback, so the answer comes back to
		// dataCallBack with this tag. For example, typing "a" then "ab" sends tags 1 and 2; if the
		// answer to 1 arrives last, 1 != 2 and it is ignored.
		new SearchStudentService(this, searchTag, this).get(keyword, 1, 20);
	}

	private void setData(SearchStudentCallbackEntity callbackEntity) {
		// Both lists are cleared together. A null callback or null data leaves them empty, which
		// is how search() clears the screen.
		data.clear();
		names.clear();
		if (callbackEntity != null && callbackEntity.getData() != null) {
			data.addAll(callbackEntity.getData());
		}
		for (SearchStudentEntity entity : data) {
			names.add(StringUtil.formatString(entity.getName()));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected String getActivityName() {
		return "StudentSearchActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// The tag is unboxed for the comparison. A null tag or a result of another type throws
			// here, and the catch leaves the current list as it is.
			if ((Integer) tag == searchTag) {
				setData((SearchStudentCallbackEntity) result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
