package com.mimelio.utils;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方分享：把一条链接（标题、内容、链接、图片）分享到指定平台，结果回调给构造时传入的监听器
 */
public class UMUtil {
	private UMShareListener listener;

	public UMUtil(UMShareListener listener) {
		this.listener = listener;
	}

	/**
	 * @param platform
	 *            分享平台
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param targetUrl
	 *            点击后打开的链接
	 * @param imageUrl
	 *            配图地址
	 */
	public void share(Activity activity, SHARE_MEDIA platform, String title, String content,
			String targetUrl, String imageUrl) {
		UMShareAPI.get(activity).share(activity, platform, title, content, targetUrl, imageUrl, listener);
	}
}
