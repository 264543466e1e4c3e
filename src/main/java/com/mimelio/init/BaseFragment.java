/*
 * Base for fragments, providing lifecycle logging, toasts and navigation. Unlike the activity
 * bases, it does not register with MyApplication, because only activities are tracked for exit.
 */
package com.mimelio.init;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.mimelio.utils.LogUtil;

/**
 * Fragment 基类：提示和跳转。带返回结果的跳转用 Fragment 自己的 startActivityForResult，
 * 结果回到本 Fragment 的 onActivityResult。
 */
public abstract class BaseFragment extends Fragment {

	/** Fragment 名称，用于日志 */
	protected abstract String getFragmentName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.ShowLog("BaseFragment", "onCreate " + getFragmentName());
	}

	@Override
	public void onDestroy() {
		LogUtil.ShowLog("BaseFragment", "onDestroy " + getFragmentName());
		super.onDestroy();
	}

	public void showToastText(String text) {
		// getActivity is null while the fragment is detached, for example when a late network
		// reply arrives; the toast is then skipped.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		// No null check here: the fragment must be attached, since the intent is built from
		// getActivity.
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void gotoActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Fragment 自己的 startActivityForResult，结果回到本 Fragment
		startActivityForResult(intent, requestCode);
	}
}
