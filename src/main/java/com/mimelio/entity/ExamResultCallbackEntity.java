/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 考试成绩列表的返回：{"data": [ExamResultEntity...]}
 */
public class ExamResultCallbackEntity {
	private ArrayList<ExamResultEntity> data;

	public ArrayList<ExamResultEntity> getData() {
		return data;
	}
}
