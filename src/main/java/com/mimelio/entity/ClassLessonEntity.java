/*
 * Holds one task entry of a class program: a status, a task name and an id, each a String that
 * stays null until set.
 */
package com.mimelio.entity;

public class ClassLessonEntity {
	private String learningStatue;//(学习状态)
	private String taskName;//(任务名)
	/**
	 * The field and both accessors share this exact spelling, so renaming one means renaming all
	 * three.
	 */
	private String learninigTaskId;
	
	public String getLearningStatue() {
		return learningStatue;
	}
	public void setLearningStatue(String learningStatue) {
		this.learningStatue = learningStatue;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getLearninigTaskId() {
		return learninigTaskId;
	}
	public void setLearninigTaskId(String learninigTaskId) {
		this.learninigTaskId = learninigTaskId;
	}
	
}
