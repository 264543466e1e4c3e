/*
 * Envelope whose data list Gson fills; data stays null when the reply lacks a data key.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 课程章节列表的返回：{"data": [ChapterEntity...]}
 */
public class ChapterCallbackEntity {
	private ArrayList<ChapterEntity> data;

	public ArrayList<ChapterEntity> getData() {
		return data;
	}
}
