package com.umeng.socialize.bean;

/**
 * Stand-in for the sign-in and share service's platform list: the platforms the app names.
 */
public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
