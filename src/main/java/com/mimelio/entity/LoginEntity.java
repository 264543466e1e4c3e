/*
 * Holds a login response: a result string, the current student id, an int code and showBiw, each
 * behind a plain getter and setter; code and showBiw read 0 when never set.
 */
package com.mimelio.entity;

public class LoginEntity {
	private String result;//(返回结果)
	private String currentStudentId;//(当前操作人ID)
	private int code;//(返回码)
	private int showBiw;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCurrentStudentId() {
		return currentStudentId;
	}

	public void setCurrentStudentId(String currentStudentId) {
		this.currentStudentId = currentStudentId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getShowBiw() {
		return showBiw;
	}

	public void setShowBiw(int showBiw) {
		this.showBiw = showBiw;
	}
	
	
}
