/*
 * Wraps a single PPTEntity under course_description, which stays null until its setter is called.
 */
package com.mimelio.entity;

public class PPTCallbackEntity {

	private PPTEntity course_description;

	public PPTEntity getCourse_description() {
		return course_description;
	}

	public void setCourse_description(PPTEntity course_description) {
		this.course_description = course_description;
	}
	
}
