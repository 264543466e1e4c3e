/*
 * Holds one comment on a post: the author's name, id and icon path, the text, floor number, reply
 * time and praise figures, the ids of the comment, post and reference, and the rStudentName and
 * rContent pair that PostSecondCommentEntity also carries. ifPraise, ifCanRemove and ifCanStick
 * are ints rather than booleans, so what each value means lies with the code that reads them.
 */
package com.mimelio.entity;

public class PostCommentEntity {
	private String  issue;
	private String studentName;
	/**
	 * floorNum, praise, ifPraise, ifCanRemove and ifCanStick are primitive ints that read 0 when
	 * never set, whereas the String fields read null.
	 */
	private int floorNum;
	private String studentId;
	private String content;
	private int praise;
	private int ifPraise;
	private String replyTime;
	/**
	 * A String here, while DownLoadEntity stores its referenceId as a long.
	 */
	private String referenceId;
	private String commentId;
	private String postId;
	private String rStudentName;
	private String rContent;
	private int ifCanRemove;
	private String icoPath;
	private int ifCanStick;
	
	
	
	
	public int getIfCanStick() {
		return ifCanStick;
	}
	public void setIfCanStick(int ifCanStick) {
		this.ifCanStick = ifCanStick;
	}
	public String getIcoPath() {
		return icoPath;
	}
	public void setIcoPath(String icoPath) {
		this.icoPath = icoPath;
	}
	public int getIfCanRemove() {
		return ifCanRemove;
	}
	public void setIfCanRemove(int ifCanRemove) {
		this.ifCanRemove = ifCanRemove;
	}
	public int getPraise() {
		return praise;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public int getIfPraise() {
		return ifPraise;
	}
	public void setIfPraise(int ifPraise) {
		this.ifPraise = ifPraise;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public int getFloorNum() {
		return floorNum;
	}
	public void setFloorNum(int floorNum) {
		this.floorNum = floorNum;
	}


	
	public String getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	/**
	 * The accessors keep the field's lowercase leading r, giving getrStudentName and
	 * setrStudentName; renaming them breaks any callers using these names.
	 */
	public String getrStudentName() {
		return rStudentName;
	}
	public void setrStudentName(String rStudentName) {
		this.rStudentName = rStudentName;
	}
	public String getrContent() {
		return rContent;
	}
	public void setrContent(String rContent) {
		this.rContent = rContent;
	}
	
	
	
}
