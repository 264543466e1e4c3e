/*
 * Envelope for one post; data is null if the reply omits it.
 */
package com.mimelio.entity;

/**
 * 帖子详情的返回：{"data": PostEntity}
 */
public class PostDetailCallbackEntity {
	private PostEntity data;

	public PostEntity getData() {
		return data;
	}
}
