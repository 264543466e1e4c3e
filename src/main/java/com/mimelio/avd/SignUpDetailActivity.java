package com.mimelio.avd;

import android.os.Bundle;

import com.mimelio.init.BaseFragmentActivity;

public class SignUpDetailActivity extends BaseFragmentActivity {
	private String applicationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras; without them getExtras() returns null and this line
		// throws.
		applicationId = getIntent().getExtras().getString("applicationId");
	}

	@Override
	protected String getActivityName() {
		return "SignUpDetailActivity";
	}
}
