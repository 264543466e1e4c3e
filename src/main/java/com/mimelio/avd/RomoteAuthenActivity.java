package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelio.frags.FragExam;
import com.mimelio.init.BaseFragmentActivity;

/**
 * 远程认证：FragExam 显示类别 1 的考试列表，右上角进入考试记录。
 */
public class RomoteAuthenActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_container_activity);
		((TextView) findViewById(R.id.tvTitle)).setText("远程认证");
		findViewById(R.id.ivBack).setOnClickListener(this);
		ImageView ivSecond = (ImageView) findViewById(R.id.ivSecond);
		ivSecond.setImageResource(R.drawable.exam_list_history);
		ivSecond.setOnClickListener(this);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragContainer, FragExam.getInstance(1)).commit();
		}
	}

	@Override
	protected String getActivityName() {
		return "RomoteAuthenActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivSecond:
			gotoActivity(ExamResultActivity.class);
			break;
		}
	}
}
