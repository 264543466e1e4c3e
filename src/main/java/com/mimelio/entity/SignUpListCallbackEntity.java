/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 培训报名列表的返回：{"data": [SignUpListEntity...]}
 */
public class SignUpListCallbackEntity {
	private ArrayList<SignUpListEntity> data;

	public ArrayList<SignUpListEntity> getData() {
		return data;
	}
}
