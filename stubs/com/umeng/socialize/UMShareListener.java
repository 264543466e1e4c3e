package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the sign-in and share service's share callback. Answered on the main thread.
 */
public interface UMShareListener {
	/** 分享成功（本替身从不回调） */
	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
