/*
 * Serves two exam screens from one class. The public no-arg constructor, which Android uses to
 * create the activity, gives the online-exam title and category 0, and subclasses pass their own
 * through the protected constructor. onCreate puts FragExam for that category into fragContainer,
 * sets ivBack to close the screen and turns ivSecond into the history icon that opens
 * ExamResultActivity.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelio.frags.FragExam;
import com.mimelio.init.BaseFragmentActivity;

/**
 * 在线考试：FragExam 显示类别 0 的考试列表，右上角进入考试记录。远程认证（RomoteAuthenActivity）同此，类别为 1。
 */
public class ExamListActivity2 extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Final and set only by the constructors, so they are fixed before onCreate reads them.
	 */
	private final String title;
	private final int category;

	public ExamListActivity2() {
		this("在线考试", 0);
	}

	protected ExamListActivity2(String title, int category) {
		this.title = title;
		this.category = category;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_container_activity);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		findViewById(R.id.ivBack).setOnClickListener(this);
		ImageView ivSecond = (ImageView) findViewById(R.id.ivSecond);
		ivSecond.setImageResource(R.drawable.exam_list_history);
		ivSecond.setOnClickListener(this);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			// Without the savedInstanceState check, a second FragExam would be stacked on the
			// restored one.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragContainer, FragExam.getInstance(category)).commit();
		}
	}

	@Override
	protected String getActivityName() {
		return "ExamListActivity2";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivSecond:
			// Opens the same ExamResultActivity for either category.
			gotoActivity(ExamResultActivity.class);
			break;
		}
	}
}
