/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 社区二级菜单的返回：{"data": [SecondMenuEntity...]}
 */
public class SecondMenuCallbackEntity {
	private ArrayList<SecondMenuEntity> data;

	public ArrayList<SecondMenuEntity> getData() {
		return data;
	}
}
