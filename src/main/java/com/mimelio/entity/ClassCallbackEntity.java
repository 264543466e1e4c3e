/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 按班级分组的课程：{"data": [ClassEntity...]}
 */
public class ClassCallbackEntity {
	private ArrayList<ClassEntity> data;

	public ArrayList<ClassEntity> getData() {
		return data;
	}
}
