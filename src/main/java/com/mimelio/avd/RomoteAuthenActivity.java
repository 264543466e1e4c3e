/*
 * Differs from ExamListActivity2 only in title, category 1 and the reported activity name.
 */
package com.mimelio.avd;

/**
 * 远程认证：与在线考试同一界面，FragExam 显示类别 1 的考试列表。
 */
public class RomoteAuthenActivity extends ExamListActivity2 {

	public RomoteAuthenActivity() {
		super("远程认证", 1);
	}

	@Override
	protected String getActivityName() {
		return "RomoteAuthenActivity";
	}
}
