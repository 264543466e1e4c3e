/*
 * ShowLog writes at error level, prefixing the message with equals signs.
 */
package com.mimelio.utils;

import android.util.Log;

public class LogUtil {

	/**
	 * 本地调试日志
	 * @param msg
	 */
	public static void ShowLog(String TAG,String msg) {

		Log.e(TAG, "=========" + msg);
	}
}
