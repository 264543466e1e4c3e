/*
 * Describes one course of a schedule: image path, course id and name, finish rate, task id and
 * learning count, with the flags isScorm, ifPcCourse and ifCollect plus scormCouseId and
 * imgFilePath. Only getters and setters exist, so no field is checked or derived from another.
 */
package com.mimelio.entity;

public class SchduleDetailEntity{
	private String courseImgPath;//(课程图片)
	private int finishRate;//(完成率)
	private String courseId;//(课程ID)
	private String courseName;//(课程名称)
	/**
	 * isScorm, ifPcCourse and ifCollect are ints, not booleans, and read 0 when never set, as do
	 * finishRate and learningCount.
	 */
	private int isScorm;
	private String scormCouseId;
	private String taskId;
	private int learningCount;
	private int ifPcCourse;
	private int ifCollect;
	/**
	 * Kept apart from courseImgPath; setting one leaves the other unchanged.
	 */
	private String imgFilePath;
	
	
	
	public int getIfCollect() {
		return ifCollect;
	}
	public void setIfCollect(int ifCollect) {
		this.ifCollect = ifCollect;
	}
	public int getIfPcCourse() {
		return ifPcCourse;
	}
	public void setIfPcCourse(int ifPcCourse) {
		this.ifPcCourse = ifPcCourse;
	}
	public int getLearningCount() {
		return learningCount;
	}
	public void setLearningCount(int learningCount) {
		this.learningCount = learningCount;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public int getIsScorm() {
		return isScorm;
	}
	public void setIsScorm(int isScorm) {
		this.isScorm = isScorm;
	}
	public int getFinishRate() {
		return finishRate;
	}
	public void setFinishRate(int finishRate) {
		this.finishRate = finishRate;
	}
	public String getCourseImgPath() {
		return courseImgPath;
	}
	public void setCourseImgPath(String courseImgPath) {
		this.courseImgPath = courseImgPath;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getScormCouseId() {
		return scormCouseId;
	}
	public void setScormCouseId(String scormCouseId) {
		this.scormCouseId = scormCouseId;
	}
	public String getImgFilePath() {
		return imgFilePath;
	}
	public void setImgFilePath(String imgFilePath) {
		this.imgFilePath = imgFilePath;
	}
	
	
}
