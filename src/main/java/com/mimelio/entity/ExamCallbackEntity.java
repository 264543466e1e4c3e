/*
 * Envelope for the start-exam reply; every outcome detail sits inside data.
 */
package com.mimelio.entity;

/**
 * 开始考试的返回：{"data": ExamPaperEntity}；code不为0时result是拒绝的原因
 */
public class ExamCallbackEntity {
	private ExamPaperEntity data;

	public ExamPaperEntity getData() {
		return data;
	}
}
