/*
 * Loads the user's whole sign-up list and fills five text views from the entry whose applicationId
 * matches the one passed in. The request is sent once in onCreate. dataCallBack ignores the tag
 * and status code and only scans the result.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mimelio.entity.SignUpListCallbackEntity;
import com.mimelio.entity.SignUpListEntity;
import com.mimelio.init.BaseFragmentActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.services.GetSignUpListService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.HomeTagUtil;
import com.mimelio.utils.StringUtil;

/**
 * 报名详情：在报名列表的返回里按 applicationId 找到这条报名，显示列表行里的各项。
 */
public class SignUpDetailActivity extends BaseFragmentActivity implements View.OnClickListener, HttpAysnResultInterface {
	private String applicationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_detail_activity);
		((TextView) findViewById(R.id.tvTitle)).setText("报名详情");
		findViewById(R.id.ivBack).setOnClickListener(this);
		// Throws if the intent has no extras; a null id matches no entry, so the layout keeps its
		// default text.
		applicationId = getIntent().getExtras().getString("applicationId");
		// Uses the list endpoint from SignUpOnlineActivity, and dataCallBack never checks this tag
		// value.
		new GetSignUpListService(this, SignUpOnlineActivity.URL_SIGN_UP_LIST, 42, this).get(DBService.getUid());
	}

	@Override
	protected String getActivityName() {
		return "SignUpDetailActivity";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// A null result or null data leaves the layout's default text in place.
		if (result == null || ((SignUpListCallbackEntity) result).getData() == null) {
			return;
		}
		// The loop does not stop at a match, so if several entries share the id, the last one's
		// values stay on screen.
		for (SignUpListEntity entity : ((SignUpListCallbackEntity) result).getData()) {
			if (StringUtil.formatString(entity.getApplicationId()).equals(applicationId)) {
				setText(R.id.tvApplyName, entity.getSubject());
				setText(R.id.tvApplyStatus, "报名状态：" + HomeTagUtil.getSignUpStatus(entity.getStatue()));
				setText(R.id.tvTrainTime, "培训时间：" + StringUtil.formatString(entity.getTrainDate()));
				setText(R.id.tvApplyTime, "报名时间：" + StringUtil.formatString(entity.getBeginDate()) + "至"
						+ StringUtil.formatString(entity.getExpiryDate()));
				setText(R.id.tvApplyNum, "已报名：" + entity.getNumber() + "人");
			}
		}
	}

	/**
	 * Every value, including the ones with fixed prefixes, passes through StringUtil.formatString
	 * before display.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(StringUtil.formatString(text));
	}
}
