/*
 * Read-only profile reply whose eight fields match the profile columns of UserEntity by name. It
 * has no setters, so moving it into the stored user goes through each matching UserEntity setter.
 */
package com.mimelio.entity;

/**
 * 学员资料（/app/getStudentInfo）
 */
public class UserInfoEntity {
	private String studentName;// (姓名)
	private String studentNumber;// (学号)
	private String branchSchoolName;// (分中心/供应商)
	private String postName;// (岗位)
	private String mobile;// (手机)
	private String email;// (邮箱)
	private String idNumber;// (身份证号)
	private String portrait;// (头像地址)

	public String getStudentName() {
		return studentName;
	}

	public String getStudentNumber() {
		return studentNumber;
	}

	public String getBranchSchoolName() {
		return branchSchoolName;
	}

	public String getPostName() {
		return postName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getPortrait() {
		return portrait;
	}
}
