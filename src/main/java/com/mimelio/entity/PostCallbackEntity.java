/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 帖子列表的返回：{"data": [PostEntity...]}
 */
public class PostCallbackEntity {
	private ArrayList<PostEntity> data;

	public ArrayList<PostEntity> getData() {
		return data;
	}
}
