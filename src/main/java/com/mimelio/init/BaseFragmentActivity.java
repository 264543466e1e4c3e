/*
 * Base for fragment-hosting activities. Like BaseActivity, it registers with MyApplication on
 * create and removes itself on destroy so exit can finish it, but it tracks no loading dialog.
 */
package com.mimelio.init;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.mimelio.utils.LogUtil;

/**
 * 所有带 Fragment 的界面的基类：登记到 MyApplication 以便统一退出，提供提示和跳转方法。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** 界面名称，用于日志 */
	protected abstract String getActivityName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here is what lets MyApplication.exit finish this activity later.
		MyApplication.getInstance().addActivity(this);
		LogUtil.ShowLog("BaseFragmentActivity", "onCreate " + getActivityName());
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy; there is no dialog to dismiss in this base.
		MyApplication.getInstance().removeActivity(this);
		LogUtil.ShowLog("BaseFragmentActivity", "onDestroy " + getActivityName());
		super.onDestroy();
	}

	public void showToastText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void gotoActivity(Class<?> cls) {
		gotoActivity(cls, null);
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle sends no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
