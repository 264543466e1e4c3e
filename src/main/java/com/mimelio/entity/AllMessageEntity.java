/*
 * One message, with getters only. AllMessageAdapter chooses its label from type, treating 1
 * differently from every other value.
 */
package com.mimelio.entity;

/**
 * 我的消息。type为1时是学习任务消息（打开taskId），其他是帖子消息（打开postId，帖子已删除时postId为"-1"）
 */
public class AllMessageEntity {
	private int type;// (消息类型)
	private String taskId;// (学习任务ID)
	/**
	 * Kept as a String, so the deleted-post value "-1" is compared as text, not as a number.
	 */
	private String postId;// (帖子ID)
	private String content;// (消息内容)
	private String createDate;// (时间)

	public int getType() {
		return type;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getPostId() {
		return postId;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}
}
