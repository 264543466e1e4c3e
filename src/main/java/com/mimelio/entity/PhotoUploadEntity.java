/*
 * Upload reply in which data is a plain string, not an object.
 */
package com.mimelio.entity;

/**
 * 图片上传的返回：{"data": "图片在服务器上的路径"}；发帖时各路径以逗号拼成files
 */
public class PhotoUploadEntity {
	private String data;

	public String getData() {
		return data;
	}
}
