/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 帖子评论列表的返回：{"data": [PostCommentEntity...]}
 */
public class PostCommentCallbackEntity {
	private ArrayList<PostCommentEntity> data;

	public ArrayList<PostCommentEntity> getData() {
		return data;
	}
}
