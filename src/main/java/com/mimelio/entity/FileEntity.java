/*
 * Read-only attachment record with no setters; its values come from the parsed post JSON.
 */
package com.mimelio.entity;

/**
 * 帖子的附件：文件名和服务器上的路径
 */
public class FileEntity {
	private String fileName;// (文件名)
	private String filePath;// (文件路径)

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}
}
