/*
 * Envelope holding a single completion-rate object rather than a list.
 */
package com.mimelio.entity;

/**
 * 必修课完成率的返回：{"data": FinishRateEntity}
 */
public class FinishRateCallbackEntity {
	private FinishRateEntity data;

	public FinishRateEntity getData() {
		return data;
	}
}
