/*
 * Post record parsed from both list and detail replies. Only praise and ifPraise have setters, so
 * a like toggle can be reflected on the object in place without parsing the post again. The two
 * lists hold image addresses and attachment records separately, and either one stays null if the
 * reply leaves it out.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 社区的帖子。contentType为"text"或"image"，"text"时不显示图片；
 * ifPraise、ifCanRemove为0/1标志（当前学员是否已赞、是否可删除）
 */
public class PostEntity {
	private String postId;// (帖子ID)
	private String studentName;// (发帖人)
	private String icoPath;// (发帖人头像)
	private String createDate;// (发帖时间)
	private String title;// (标题)
	private String content;// (内容)
	private String contentType;// (内容类型)
	private int praise;// (点赞数)
	private int replyCount;// (评论数)
	private int ifPraise;// (是否已赞)
	private int ifCanRemove;// (是否可删除)
	/**
	 * Image addresses only; attachments with names are kept in files below.
	 */
	private ArrayList<String> filesUrl;// (图片地址)
	private ArrayList<FileEntity> files;// (附件)

	public String getPostId() {
		return postId;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getIcoPath() {
		return icoPath;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public int getPraise() {
		return praise;
	}

	/**
	 * Stores the value as given with no bounds check, so a caller lowering the count on unlike has
	 * to keep it from going below 0.
	 */
	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getIfPraise() {
		return ifPraise;
	}

	/**
	 * Expects the same 0/1 encoding as the parsed value, e.g. 1 after a successful like and 0
	 * after it is cancelled.
	 */
	public void setIfPraise(int ifPraise) {
		this.ifPraise = ifPraise;
	}

	public int getIfCanRemove() {
		return ifCanRemove;
	}

	public ArrayList<String> getFilesUrl() {
		return filesUrl;
	}

	public ArrayList<FileEntity> getFiles() {
		return files;
	}
}
