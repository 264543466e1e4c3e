/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 首页轮播图的返回：{"data": [BannerADEntity...]}
 */
public class HomeBannerCallbackEntity {
	private ArrayList<BannerADEntity> data;

	public ArrayList<BannerADEntity> getData() {
		return data;
	}
}
