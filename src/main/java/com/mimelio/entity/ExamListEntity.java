/*
 * Carries one exam listing entry: ids for the student, exam and paper, the course and exam names,
 * start and end text, and score and attempt figures. It implements Serializable, so it can be
 * passed whole through Java serialization, and each field, being a String or an Integer, is itself
 * serializable.
 */
package com.mimelio.entity;

import java.io.Serializable;

public class ExamListEntity implements Serializable {
	/**
	 * repeatLimit and restCount are Strings while examCount is a boxed Integer, so a numeric
	 * comparison needs parsing first, for example Integer.parseInt(restCount), which throws
	 * NumberFormatException on non-numeric text.
	 */
	private String repeatLimit;
	private String studentId;// (学生ID)
	private String examName;// (考试名称)
	private String examinationId;// (考试ID)
	private String paperId;// (试卷ID)
	/**
	 * passLine, examCount and perfectScore are boxed Integers that stay null until set; unboxing
	 * an unset one into an int throws NullPointerException.
	 */
	private Integer passLine;// (及格分数)
	private String courseName;// (课程名称)
	private String startDate;// (开始时间)
	private Integer examCount;// (考试次数)
	private String endDate;// (结束时间)
	private Integer perfectScore;// (满分)

	private String restCount;

	public String getRepeatLimit() {
		return repeatLimit;
	}

	public void setRepeatLimit(String repeatLimit) {
		this.repeatLimit = repeatLimit;
	}

	public Integer getExamCount() {
		return examCount;
	}

	public void setExamCount(Integer examCount) {
		this.examCount = examCount;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getRestCount() {
		return restCount;
	}

	public void setRestCount(String restCount) {
		this.restCount = restCount;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(String examinationId) {
		this.examinationId = examinationId;
	}

	public Integer getPassLine() {
		return passLine;
	}

	public void setPassLine(Integer passLine) {
		this.passLine = passLine;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public Integer getPerfectScore() {
		return perfectScore;
	}

	public void setPerfectScore(Integer perfectScore) {
		this.perfectScore = perfectScore;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
