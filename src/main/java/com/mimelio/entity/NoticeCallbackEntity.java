/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 公告列表的返回：{"data": [NoticeEntity...]}
 */
public class NoticeCallbackEntity {
	private ArrayList<NoticeEntity> data;

	public ArrayList<NoticeEntity> getData() {
		return data;
	}
}
