/*
 * Read-only exam result row. The scores are Integer rather than int, so a score missing from the
 * JSON stays null instead of 0, and unboxing it without a check throws.
 */
package com.mimelio.entity;

/**
 * 一次考试的成绩。examResult为"通过"或"未通过"
 */
public class ExamResultEntity {
	private String examName;// (考试名称)
	private Integer examScore;// (成绩)
	private Integer perfectScore;// (满分)
	private String examResult;// (是否通过)
	private String examTime;// (考试时间)

	public String getExamName() {
		return examName;
	}

	public Integer getExamScore() {
		return examScore;
	}

	public Integer getPerfectScore() {
		return perfectScore;
	}

	public String getExamResult() {
		return examResult;
	}

	public String getExamTime() {
		return examTime;
	}
}
