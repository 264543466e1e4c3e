/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 学员搜索的返回：{"data": [SearchStudentEntity...]}
 */
public class SearchStudentCallbackEntity {
	private ArrayList<SearchStudentEntity> data;

	public ArrayList<SearchStudentEntity> getData() {
		return data;
	}
}
