/*
 * Runs a lesson search as the user types. Every edit to the search box sends a request through
 * SearchLessonsService. Replies whose keyword still matches the box are passed to dataCallBack,
 * which replaces the contents of the shared data list that LessonAdapter renders. The list and the
 * adapter are created once in initView, so each later search changes that same list and only
 * notifies the adapter.
 */
package com.mimelio.avd;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.LessonAdapter;
import com.mimelio.entity.LessonEntity;
import com.mimelio.entity.LessonsCallbackEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.SearchLessonsService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LessonSearchActivity extends BaseActivity implements View.OnClickListener,HttpAysnResultInterface{

	private final String TAG = "LessonSearchActivity";
	private EditText search_bar;
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	private LessonAdapter mAdapter;
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA);
	private ArrayList<LessonEntity> data = new ArrayList<LessonEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_search_activity);
		initView();
	}

	/**
	 * Looks up views, so it has to run after setContentView in onCreate.
	 */
	private void initView() {
		((TextView)findViewById(R.id.tvTitle)).setText("搜索课程");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		search_bar = (EditText) findViewById(R.id.search_bar);
		search_bar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every edit, including one that empties the box, so typing three letters
				// starts three requests and clearing the box sends an empty keyword.
				search();
			}
		});
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		// Pull-to-refresh is turned off, so the wrapper only hosts the inner ListView that carries
		// the adapter.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		realListView = pullToRefreshListView.getRefreshableView();
		realListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
		// The divider is 1 dip, converted to pixels for the current screen density.
		realListView.setDividerHeight(DensityUtil.dip2px(LessonSearchActivity.this, 1));
		mAdapter = new LessonAdapter(this, data);
		realListView.setAdapter(mAdapter);
	}
	
	private void search(){
		// Captured as final so the anonymous callback can compare it with the box text when the
		// reply arrives.
		final String keyword = search_bar.getText().toString();
		// A response for text that has since changed is dropped, so an older search arriving late
		// does not replace the current one's rows.
		new SearchLessonsService(LessonSearchActivity.this, HttpTagUtil.SEARCH_LESSON, new HttpAysnResultInterface() {
			@Override
			public void dataCallBack(Object tag, int statusCode, Object result) {
				if (keyword.equals(search_bar.getText().toString())) {
					// Matching replies go to the activity's own dataCallBack, so the list update
					// lives in one place.
					LessonSearchActivity.this.dataCallBack(tag, statusCode, result);
				}
			}
		}).get(keyword, DBService.getUid());
	}
	
	@Override
	protected String getActivityName() {
		return TAG;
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
		// A tag that is not an Integer, or a result of an unexpected type, ends in the catch and
		// is only printed.
		try{
			switch((Integer)tag){
			case HttpTagUtil.SEARCH_LESSON:
				// The list is cleared before the result is checked, so a null reply or one without
				// data empties the list instead of keeping the previous rows.
				data.clear();
				if(result!=null){
					LessonsCallbackEntity callbackEntity = (LessonsCallbackEntity)result;
					if(callbackEntity!=null && callbackEntity.getData()!=null){
						data.addAll(callbackEntity.getData());
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
