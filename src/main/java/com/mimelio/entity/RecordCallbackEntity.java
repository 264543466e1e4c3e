/*
 * Envelope for one learning record; data is null if the reply omits it.
 */
package com.mimelio.entity;

/**
 * 学习记录的返回：{"data": RecordEntity}
 */
public class RecordCallbackEntity {
	private RecordEntity data;

	public RecordEntity getData() {
		return data;
	}
}
