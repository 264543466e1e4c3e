/*
 * Envelope for the course detail object; data is null if absent.
 */
package com.mimelio.entity;

/**
 * 课程详情的返回：{"data": SchduleDetailEntity}
 */
public class ScheduleCallbackEntity {
	private SchduleDetailEntity data;

	public SchduleDetailEntity getData() {
		return data;
	}
}
