/*
 * Persisted user row mapped through the KJDB annotations. @Table names the table, @Id marks the
 * key column, and each @Property maps a field to a column of the same name. Every stored field has
 * a getter and a setter, so the record can be filled in stages and saved again. The eight profile
 * fields match UserInfoEntity by name, which lets a fetched profile be copied in one setter per
 * field.
 */
package com.mimelio.entity;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Property;
import org.kymjs.aframe.database.annotate.Table;

/**
 * 登录用户，保存在user_table中；DBService只保留一行。
 * 登录时写入账号、currentStudentId和showBiw（密码不保存），取到学员资料后补充其余各列。
 * 主键是currentStudentId：同一学员再次保存时替换原来的行
 */
@Table(name = "user_table")
public class UserEntity {
	/**
	 * Being the key, this value decides which row a save targets; changing it before saving
	 * addresses a different row.
	 */
	@Id(column = "currentStudentId")
	private String currentStudentId;// (当前学员ID)
	@Property(column = "userName")
	private String userName;// (账号)
	/**
	 * Has a setter but no getter, so once set the password cannot be read back through this class.
	 */
	private transient String password;// (密码，transient：不写入数据库)
	/**
	 * A plain int that defaults to 0, meaning hidden, when never set.
	 */
	@Property(column = "showBiw")
	private int showBiw;// (是否显示BIW版块，非0显示)
	/**
	 * This and the seven profile fields below mirror UserInfoEntity one to one.
	 */
	@Property(column = "studentName")
	private String studentName;// (姓名)
	@Property(column = "studentNumber")
	private String studentNumber;// (学号)
	@Property(column = "branchSchoolName")
	private String branchSchoolName;// (分中心/供应商)
	@Property(column = "postName")
	private String postName;// (岗位)
	@Property(column = "mobile")
	private String mobile;// (手机)
	@Property(column = "email")
	private String email;// (邮箱)
	@Property(column = "idNumber")
	private String idNumber;// (身份证号)
	/**
	 * Holds an address string, not image data.
	 */
	@Property(column = "portrait")
	private String portrait;// (头像地址)

	public String getCurrentStudentId() {
		return currentStudentId;
	}

	public void setCurrentStudentId(String currentStudentId) {
		this.currentStudentId = currentStudentId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getShowBiw() {
		return showBiw;
	}

	public void setShowBiw(int showBiw) {
		this.showBiw = showBiw;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentNumber() {
		return studentNumber;
	}

	public void setStudentNumber(String studentNumber) {
		this.studentNumber = studentNumber;
	}

	public String getBranchSchoolName() {
		return branchSchoolName;
	}

	public void setBranchSchoolName(String branchSchoolName) {
		this.branchSchoolName = branchSchoolName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
}
