/*
 * Wraps a response's message list; data stays null if it is never set.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 我的消息列表的返回：{"data": [AllMessageEntity...]}
 */
public class AllMessageCallbackEntity {
	private ArrayList<AllMessageEntity> data;

	public ArrayList<AllMessageEntity> getData() {
		return data;
	}
}
