/*
 * Read-only result pair. A missing code parses as 0, which is the same value as success.
 */
package com.mimelio.entity;

/**
 * BaseEntity的data：操作结果。code为0表示成功，点赞、收藏等切换操作中3表示已取消；
 * result是给用户看的提示文字
 */
public class ResultEntity {
	private int code;// (返回码)
	private String result;// (返回结果)

	public int getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}
}
