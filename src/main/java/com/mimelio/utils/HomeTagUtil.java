/*
 * Holds integer codes for chapter types, download permission, activity orientation and question
 * types, plus two functions that turn status values into Chinese display labels.
 */
package com.mimelio.utils;

public class HomeTagUtil {
	// 包含教材信息的属性
	/**
	 * '教材章节类型：
	 * 0 联网学习
	 * 1 离线mp3
	 * 2 离线scrom
	 * 3 离线mp4'
	 */
	public static final int CHAPTER_WEB = 0;
	public static final int CHAPTER_MADIO = 1;
	public static final int CHAPTER_SCROM = 2;
	public static final int CHAPTER_VIDEO = 3;
	public static final int CHAPTER_VOICE = 4;

	/**
	 * 是否允许已报班学员离线下载，是否允许未报名（包括异常静态）学员离线下载）： 0:否, 1:是, 2:不过滤
	 */
	public static final int DOWNLOAD_SHOW_FALSE = 0;
	public static final int DOWNLOAD_SHOW_TRUE = 1;
	public static final int DOWNLOAD_SHOW_NO = 2;

	/**
	 * 活动展示横竖版 1-竖版 2-横版 3-all
	 */
	public static final int ORIENTATION_VERTIAL = 1;
	public static final int ORIENTATION_HORIZON = 2;
	public static final int ORIENTATION_ALL = 3;

	public static String getSignUpStatus(int status) {
		String statusStr = "未知";
		// 报名状态 -1 未开始 0 报名中 8 报名结束 -8 报名取消
		switch (status) {
		case -1:
			statusStr = "未开始";
			break;
		case 0:
			statusStr = "报名中";
			break;
		case 8:
			statusStr = "报名结束";
			break;
		case -8:
			statusStr = "报名取消";
			break;
		// Any code not listed, e.g. 1 or 9, yields 未知, the same as the initial value.
		default:
			statusStr = "未知";
			break;
		}
		return statusStr;
	}

	// 试题类型
	public static final int TYPE_SINGLE_CHOICE = 1;// 单选题
	public static final int TYPE_MUTIPLE_CHOICE = 2;// 多选题
	public static final int TYPE_DETERMINE = 3;// 判断题
	public static final int TYPE_FILLIN = 4;// 填空题
	public static final int TYPE_SUBJECTIVE = 5;// 论述题

	public static String getChapterStatus(String status) {
		// Matching ignores case, so finished also gives 已完成; null or any other text yields 未完成.
		if ("NOTSTART".equalsIgnoreCase(status)) {
			return "未开始";
		} else if ("FINISHED".equalsIgnoreCase(status)) {
			return "已完成";
		} else {
			return "未完成";
		}
	}
}
