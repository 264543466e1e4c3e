/*
 * Offers share buttons that each send a fixed title, text, target link and image through UMUtil to
 * one platform, and toasts the outcome. onActivityResult forwards to UMShareAPI so the share SDK
 * can finish the flow and report back through umShareListener.
 */
package com.mimelio.avd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimelio.init.BaseActivity;
import com.mimelio.utils.UMUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The same image and target link are sent for every platform; only the title and text differ
	 * per button.
	 */
	String image = "https://img.alicdn.com/bao/uploaded/i4/TB1KCM3JVXXXXX8XXXXXXXXXXXX_!!0-item_pic.jpg_300x300q50.jpg";
	String targetUrl = "https://www.baidu.com/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the activity result to the share SDK so it can report the outcome of a share to
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		findViewById(R.id.tvQQFriendShare).setOnClickListener(this);
		findViewById(R.id.tvQQCircleShare).setOnClickListener(this);
		findViewById(R.id.tvWXFriendShare).setOnClickListener(this);
		findViewById(R.id.tvWXCircleShare).setOnClickListener(this);
		findViewById(R.id.tvSinaShare).setOnClickListener(this);
	}

	@Override
	protected String getActivityName() {
		return "ShareActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvQQFriendShare:
			// Each click builds a new UMUtil, and all of them report to the single
			// umShareListener.
			new UMUtil(umShareListener).share(this, SHARE_MEDIA.QQ, "扣扣好友分享Title", "扣扣好友分享内容", targetUrl, image);
			break;
		case R.id.tvQQCircleShare:
			new UMUtil(umShareListener).share(this, SHARE_MEDIA.QZONE, "扣扣空间分享Title", "扣扣空间分享内容", targetUrl, image);
			break;
		case R.id.tvWXFriendShare:
			new UMUtil(umShareListener).share(this, SHARE_MEDIA.WEIXIN, "微信分享Title", "微信分享内容", targetUrl, image);
			break;
		case R.id.tvWXCircleShare:
			new UMUtil(umShareListener).share(this, SHARE_MEDIA.WEIXIN_CIRCLE, "朋友圈分享Title", "朋友圈分享内容", targetUrl, image);
			break;

		default:
			break;
		}
	}

	/**
	 * Each toast shows the platform's string form followed by a success, failure or cancel
	 * message.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			showToastText(platform + "  分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable throwable) {
			showToastText(platform + "  分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToastText(platform + "  分享取消");
		}
	};
}
