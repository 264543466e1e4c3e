/*
 * Read-only carousel slide record with no setters or constructor, so fields hold whatever was
 * parsed.
 */
package com.mimelio.entity;

/**
 * 首页轮播图：图片地址和点击后打开的学习任务ID
 */
public class BannerADEntity {
	private String imgUrl;// (图片地址)
	private String taskId;// (学习任务ID)

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTaskId() {
		return taskId;
	}
}
