/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 考试列表的返回：{"data": [ExamListEntity...]}
 */
public class ExamListCallbackEntity {
	private ArrayList<ExamListEntity> data;

	public ArrayList<ExamListEntity> getData() {
		return data;
	}
}
