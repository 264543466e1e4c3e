/*
 * Carries only the rStudentName and rContent pair, with the same field names and accessor names
 * that PostCommentEntity uses for that pair.
 */
package com.mimelio.entity;

public class PostSecondCommentEntity {
	private String rStudentName;
	private String rContent;
	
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
