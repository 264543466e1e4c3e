/*
 * Starts and removes third-party authorization through the UMShareAPI library for the QQ, SINA and
 * WEIXIN SHARE_MEDIA platforms. onClick chooses a platform for each button and then calls
 * doOauthVerify, and umAuthListener only shows a toast for the outcome. The platform field
 * remembers the last chosen platform so the delete button can revoke it. onActivityResult forwards
 * results so the library can complete the flow.
 */
package com.mimelio.avd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimelio.init.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginThirdActivity extends BaseActivity implements View.OnClickListener{
	private UMShareAPI mShareAPI ;
	private SHARE_MEDIA platform;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_third_activity);
		mShareAPI = UMShareAPI.get( this );
		initView();
	}
	private void initView() {
		findViewById(R.id.tvQQLogin).setOnClickListener(this);
		findViewById(R.id.tvWXLogin).setOnClickListener(this);
		findViewById(R.id.tvSinaLogin).setOnClickListener(this);
		findViewById(R.id.tvDeleteOauth).setOnClickListener(this);
	}
	@Override
	protected String getActivityName() {
		return "LoginActivity";
	}
	
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			showToastText( "Authorize succeed" );
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			showToastText( "Authorize fail");
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			showToastText( "Authorize cancel");
		}
	};
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the library would not receive the authorization result returned
		// to this activity, and umAuthListener would not be called.
		mShareAPI.onActivityResult( requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvQQLogin:
			platform = SHARE_MEDIA.QQ;
			break;
		case R.id.tvSinaLogin:
			platform = SHARE_MEDIA.SINA;
			break;
		case R.id.tvWXLogin:
			// WEIXIN is checked for installation first. If it is missing, the click returns before
			// platform changes, so a later delete still targets the previous platform.
			if( !mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN )){
				 showToastText( "请先安装微信");
				 return;
			}else{
				showToastText( "监测到微信");
			}
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.tvDeleteOauth:
			// Delete acts on the platform from the most recent verify click; before any such
			// click, this button does nothing.
			if(platform!=null){
				mShareAPI.deleteOauth( this , platform, umAuthListener);
			}
			return;
		default:
			break;
		}
		// Reached after the QQ, SINA and WEIXIN cases set platform. The delete case returns
		// earlier.
		mShareAPI.doOauthVerify( this , platform, umAuthListener);
	}
}
