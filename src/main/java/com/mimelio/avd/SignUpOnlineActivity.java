/*
 * Hosts FragSignup in the shared frag_container_activity layout and passes it the list path. The
 * second icon is hidden, so ivBack is the only click this screen handles.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mimelio.frags.FragSignup;
import com.mimelio.init.BaseFragmentActivity;

/**
 * 在线报名：FragSignup 显示培训报名列表。
 */
public class SignUpOnlineActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** The list path of GetSignUpListService; the service appends the student id. */
	static final String URL_SIGN_UP_LIST = "/app/getApplicationList?studentId=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_container_activity);
		((TextView) findViewById(R.id.tvTitle)).setText("在线报名");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		// A recreated activity restores its FragSignup from saved state, so it is added only on
		// the first creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragContainer, FragSignup.getInstance(URL_SIGN_UP_LIST)).commit();
		}
	}

	@Override
	protected String getActivityName() {
		return "SignUpOnlineActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
}
