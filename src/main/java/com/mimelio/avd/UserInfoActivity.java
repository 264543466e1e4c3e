/*
 * Shows the user stored through DBService as labelled lines plus a portrait, and opens
 * ModifyPasswordActivity from its button. The data is read once in onCreate, so changes made
 * elsewhere appear only when the screen is opened again.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.entity.UserEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.utils.DBService;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

/**
 * 个人信息：显示本地保存的用户信息，可进入修改密码。
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
		((TextView) findViewById(R.id.tvTitle)).setText("个人信息");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		findViewById(R.id.btnModifyPassword).setOnClickListener(this);

		// MyCenterActivity opens this screen only when a user is stored.
		UserEntity user = DBService.getUserInfo();
		// With no stored user, every field keeps the text from the layout and no portrait is
		// loaded.
		if (user != null) {
			setText(R.id.tvUserName, "账号：", user.getUserName());
			setText(R.id.tvStudentName, "姓名：", user.getStudentName());
			setText(R.id.tvStudentNumber, "学号：", user.getStudentNumber());
			setText(R.id.tvIdNumber, "身份证号：", user.getIdNumber());
			setText(R.id.tvMobile, "手机：", user.getMobile());
			setText(R.id.tvEmail, "邮箱：", user.getEmail());
			setText(R.id.tvPostName, "岗位：", user.getPostName());
			setText(R.id.tvBranchSchoolName, "供应商：", user.getBranchSchoolName());
			// The stored portrait value goes through StringUtil.formatImageUrl before ImageLoader
			// fetches it, and PhotoUtils.myPicImageOptions supplies the display options.
			ImageLoader.getInstance().displayImage(StringUtil.formatImageUrl(this, user.getPortrait()),
					(ImageView) findViewById(R.id.ivPortrait), PhotoUtils.myPicImageOptions);
		}
	}

	/**
	 * Prepends the label to the formatted value; for example, label "账号：" and value "abc" show
	 * "账号：abc".
	 */
	private void setText(int id, String label, String value) {
		((TextView) findViewById(id)).setText(label + StringUtil.formatString(value));
	}

	@Override
	protected String getActivityName() {
		return "UserInfoActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		// The password screen is started on top of this one, so returning from it shows this
		// screen again.
		case R.id.btnModifyPassword:
			gotoActivity(ModifyPasswordActivity.class);
			break;
		}
	}
}
