package com.mimelio.entity;

/**
 * 我的消息。type为1时是学习任务消息（打开taskId），其他是帖子消息（打开postId，帖子已删除时postId为"-1"）
 */
public class AllMessageEntity {
	private int type;// (消息类型)
	private String taskId;// (学习任务ID)
	private String postId;// (帖子ID)
	private String content;// (消息内容)
	private String createDate;// (时间)

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
