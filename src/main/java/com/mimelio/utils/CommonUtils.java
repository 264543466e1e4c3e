/*
 * Static checks of the device's active network, both built on one lookup that returns null when no
 * answer is available.
 */
package com.mimelio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class CommonUtils {

	/** 是否有可用的网络连接 */
	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A present but not yet connected network counts as no connection.
		return info != null && info.isConnected();
	}

	/** 当前连接是否为 WiFi */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Needs both an active connection and the Wi-Fi type, so a connecting Wi-Fi network gives
		// false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		// A null context gives null, so both public checks return false.
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
