/*
 * Read-only notice record shared by the list reply and the detail reply, so any field one reply
 * does not send simply stays null.
 */
package com.mimelio.entity;

/**
 * 公告。列表用articleId、subject、createDate，详情用subject和content（HTML）
 */
public class NoticeEntity {
	private String articleId;// (公告ID)
	private String subject;// (标题)
	private String content;// (内容)
	private String createDate;// (发布时间)

	public String getArticleId() {
		return articleId;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}
}
