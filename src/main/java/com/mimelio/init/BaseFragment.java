package com.mimelio.init;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.base.dialog.lib.NiftyDialogBuilder;
import com.mimelio.bulider.DialogBuilder;
import com.mimelio.utils.LogUtil;

/**
 * Fragment 基类：提示、加载框和跳转。带返回结果的跳转用 Fragment 自己的 startActivityForResult，
 * 结果回到本 Fragment 的 onActivityResult。
 */
public abstract class BaseFragment extends Fragment {

	private NiftyDialogBuilder loadingDialog;

	/** Fragment 名称，用于日志 */
	protected abstract String getFragmentName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.ShowLog("BaseFragment", "onCreate " + getFragmentName());
	}

	@Override
	public void onDestroy() {
		dialogDismissNoDelay();
		LogUtil.ShowLog("BaseFragment", "onDestroy " + getFragmentName());
		super.onDestroy();
	}

	public void showToastText(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/** 显示加载框（先关闭已显示的） */
	public void loadingDialog(String text) {
		dialogDismissNoDelay();
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		loadingDialog = DialogBuilder.loadingDialog(getActivity(), text);
		loadingDialog.show();
	}

	/** 立即关闭加载框 */
	public void dialogDismissNoDelay() {
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
	}

	public void gotoActivity(Class<?> cls) {
		gotoActivity(cls, null);
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void gotoActivityForResult(Class<?> cls, int requestCode) {
		gotoActivityForResult(cls, null, requestCode);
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
