/*
 * Read-only start-exam reply parsed by Gson. code is a primitive int, so a reply missing the code
 * key reads as 0, the same value as success.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 开始考试的结果：code不为0时是拒绝（次数用完、不在考试时间内），result为原因；
 * 为0时带考试记录ID和试题（含已保存的答案）
 */
public class ExamPaperEntity {
	private int code;// (返回码)
	private String result;// (返回结果)
	private String examRecordId;// (考试记录ID)
	private ArrayList<ExamQuestionEntity> questions;// (试题)

	public int getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}

	public String getExamRecordId() {
		return examRecordId;
	}

	public ArrayList<ExamQuestionEntity> getQuestions() {
		return questions;
	}
}
