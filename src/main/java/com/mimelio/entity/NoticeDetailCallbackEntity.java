/*
 * Envelope for one notice; data is null if the reply omits it.
 */
package com.mimelio.entity;

/**
 * 公告详情的返回：{"data": NoticeEntity}，详情页用subject和content
 */
public class NoticeDetailCallbackEntity {
	private NoticeEntity data;

	public NoticeEntity getData() {
		return data;
	}
}
