/*
 * Student search hit. It is Serializable with a fixed serialVersionUID, so it can be put into an
 * Intent extra and read back.
 */
package com.mimelio.entity;

import java.io.Serializable;

/**
 * 学员搜索结果的一项；@某人时整个对象作为Serializable传回
 */
public class SearchStudentEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String studentId;// (学员ID)
	private String name;// (姓名)

	public String getStudentId() {
		return studentId;
	}

	public String getName() {
		return name;
	}
}
