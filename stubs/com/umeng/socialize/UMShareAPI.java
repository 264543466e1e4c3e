package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the sign-in and share service's entry point. No platform client is installed here,
 * so sign-in and share never succeed: every request is answered on the main thread with the
 * listener's onError (as a real client answers when the platform app is missing), never with
 * onComplete / onResult.
 */
public class UMShareAPI {

	/** UMAuthListener 回调里的 action：授权 */
	private static final int ACTION_AUTHORIZE = 0;
	/** UMAuthListener 回调里的 action：删除授权 */
	private static final int ACTION_DELETE = 1;

	private static UMShareAPI instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** 平台客户端是否已安装：这里没有任何客户端，总是 false */
	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return false;
	}

	/** 第三方授权登录：客户端未安装，回调 onError */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		authError(platform, ACTION_AUTHORIZE, listener);
	}

	/** 删除授权：从未授权过，回调 onError */
	public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		authError(platform, ACTION_DELETE, listener);
	}

	/**
	 * 分享一条链接（标题、内容、链接、图片地址）：客户端未安装，回调 onError
	 */
	public void share(Activity activity, final SHARE_MEDIA platform, String title, String text,
			String targetUrl, String imageUrl, final UMShareListener listener) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, notInstalled(platform));
			}
		});
	}

	/** 客户端应用的返回结果：没有进行中的请求，不做处理 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void authError(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, action, notInstalled(platform));
			}
		});
	}

	private static Throwable notInstalled(SHARE_MEDIA platform) {
		return new IllegalStateException("未安装客户端: " + platform);
	}
}
