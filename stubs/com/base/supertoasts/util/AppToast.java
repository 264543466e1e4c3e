package com.base.supertoasts.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Stand-in for the supertoasts AppToast helper: builds plain short toasts; the caller shows them.
 */
public class AppToast {

	/** 默认位置的短提示 */
	public static Toast toastMsg(Context context, String msg) {
		return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	}

	/** 屏幕中央的短提示 */
	public static Toast toastMsgCenter(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
