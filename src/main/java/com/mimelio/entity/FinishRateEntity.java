/*
 * Pairs a completeness text with the counts allNum and finishNum; nothing is computed here, so
 * completeness is not kept in step with the counts, which both read 0 when unset.
 */
package com.mimelio.entity;

public class FinishRateEntity {
	private String completeness;
	private int allNum;
	private int finishNum;

	public String getCompleteness() {
		return completeness;
	}

	public void setCompleteness(String completeness) {
		this.completeness = completeness;
	}

	public int getAllNum() {
		return allNum;
	}

	public void setAllNum(int allNum) {
		this.allNum = allNum;
	}

	public int getFinishNum() {
		return finishNum;
	}

	public void setFinishNum(int finishNum) {
		this.finishNum = finishNum;
	}

}
