/*
 * Single-field read-only record; recordId stays null if the reply omits it.
 */
package com.mimelio.entity;

/**
 * 学习记录：开始学习时服务器返回的记录ID，之后的上报都带上它
 */
public class RecordEntity {
	private String recordId;// (学习记录ID)

	public String getRecordId() {
		return recordId;
	}
}
