/*
 * Question model in two parts: the server fields are read-only, while the two local lists have
 * setters so the screen can fill them after parsing.
 */
package com.mimelio.entity;

import java.util.ArrayList;

/**
 * 一道试题。mode：1单选 2多选 3判断；options是选项原文，以换行或"|"分隔；
 * answer是已保存的答案，如"A,C"，判断题为"right"/"wrong"。
 * listOptions、listAnswer只在本地使用（拆分后的选项、当前选择），不从服务器读取
 */
public class ExamQuestionEntity {
	private String questionId;// (试题ID)
	private int mode;// (题型)
	private String content;// (题干)
	private String options;// (选项)
	private String answer;// (已保存的答案)
	/**
	 * transient makes Gson skip this field when parsing and when serializing, so it stays null
	 * until setListOptions is called.
	 */
	private transient ArrayList<String> listOptions;
	/**
	 * Also transient and null until set; once filled it holds the current picks, e.g. "A" and "C"
	 * for a saved answer of "A,C".
	 */
	private transient ArrayList<String> listAnswer;

	public String getQuestionId() {
		return questionId;
	}

	public int getMode() {
		return mode;
	}

	public String getContent() {
		return content;
	}

	public String getOptions() {
		return options;
	}

	public String getAnswer() {
		return answer;
	}

	public ArrayList<String> getListOptions() {
		return listOptions;
	}

	public void setListOptions(ArrayList<String> listOptions) {
		this.listOptions = listOptions;
	}

	public ArrayList<String> getListAnswer() {
		return listAnswer;
	}

	public void setListAnswer(ArrayList<String> listAnswer) {
		this.listAnswer = listAnswer;
	}
}
