/*
 * Groups a class name and completeness text with a list of ClassLessonEntity programs; all three
 * stay null until set, and the list is kept as passed, not copied.
 */
package com.mimelio.entity;

import java.util.ArrayList;

public class ClassEntity {
	private String completeness;//(完成率)
	private String className;//(班级名)
	private ArrayList<ClassLessonEntity> programs;
	
	public ArrayList<ClassLessonEntity> getPrograms() {
		return programs;
	}
	public void setPrograms(ArrayList<ClassLessonEntity> programs) {
		this.programs = programs;
	}
	public String getCompleteness() {
		return completeness;
	}
	public void setCompleteness(String completeness) {
		this.completeness = completeness;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
}
