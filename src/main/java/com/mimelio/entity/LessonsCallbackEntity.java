/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 课程列表的返回：{"data": [LessonEntity...]}
 */
public class LessonsCallbackEntity {
	private ArrayList<LessonEntity> data;

	public ArrayList<LessonEntity> getData() {
		return data;
	}
}
