/*
 * Read-only sign-up record. statue is a plain int, so a value outside the four listed parses
 * without error, and the dates stay as server strings with no parsing.
 */
package com.mimelio.entity;

/**
 * 培训报名。statue：-1未开始 0报名中 8报名结束 -8报名取消（见HomeTagUtil.getSignUpStatus）
 */
public class SignUpListEntity {
	private String applicationId;// (报名ID)
	private String subject;// (培训名称)
	private String trainDate;// (培训时间)
	/**
	 * Count of applicants; defaults to 0 when the reply omits it.
	 */
	private int number;// (已报名人数)
	private int statue;// (报名状态)
	private String beginDate;// (报名开始时间)
	private String expiryDate;// (报名截止时间)

	public String getApplicationId() {
		return applicationId;
	}

	public String getSubject() {
		return subject;
	}

	public String getTrainDate() {
		return trainDate;
	}

	public int getNumber() {
		return number;
	}

	public int getStatue() {
		return statue;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}
}
