/*
 * Logs a user in with an account name and password, then fetches the profile before opening
 * NewMainActivity. login checks the fields and sends LoginService. A LOGIN reply with code 0
 * stores the credentials and flags through DBService, and loadData then requests the profile. The
 * GET_USER_INFO reply merges profile fields into the stored user and then moves on. userName and
 * password are held in fields between the request and its reply, and Back exits the whole
 * application.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mimelio.entity.LoginCallbackEntity;
import com.mimelio.entity.UserEntity;
import com.mimelio.entity.UserInfoCallbackEntity;
import com.mimelio.entity.UserInfoEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.init.MyApplication;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetUserInfoService;
import com.mimelio.services.LoginService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.StringUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener,HttpAysnResultInterface {

	private EditText etUsername;
	private EditText etPassword;
	private String userName;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	protected String getActivityName() {
		return "LoginActivity";
	}
	
	private void initView() {
		findViewById(R.id.tvLogin).setOnClickListener(this);
		etUsername = (EditText)findViewById(R.id.etUsername);
		etPassword = (EditText)findViewById(R.id.etPassword);
	}
	
	/**
	 * The name is checked before the password is read, so only the first blank field is reported.
	 * The loading dialog opens only after both pass and is closed in the LOGIN branch of
	 * dataCallBack.
	 */
	private void login(){
		userName = etUsername.getText().toString();
		if(StringUtil.isBlank(userName)){
			showToastText("账号不能为空");
			return;
		}
		password = etPassword.getText().toString();
		if(StringUtil.isBlank(password)){
			showToastText("密码不能为空");
			return;
		} 
		loadingDialog("正在登录");
		new LoginService(LoginActivity.this, HttpTagUtil.LOGIN, this).login(userName, password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLogin:
			login();
			break;
		}
	}

	private void loadData() {
		new GetUserInfoService(LoginActivity.this, HttpTagUtil.GET_USER_INFO, this).get(DBService.getUid());
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try{
			switch((Integer)tag){
			case HttpTagUtil.LOGIN:
				dialogDismissNoDelay();
				if(result!=null){
					LoginCallbackEntity entity = (LoginCallbackEntity)result;
					// Code 0 means success. Any other code falls to the else branch, which shows
					// the server's result text when data is present; a null result shows nothing.
					if(entity!=null && entity.getData()!=null && entity.getData().getCode()==0){
						UserEntity userEntity = new UserEntity();
						// The stored name and password are the ones captured when the request was
						// sent, not values taken from the reply.
						userEntity.setPassword(password);
						userEntity.setUserName(userName);
						userEntity.setShowBiw(entity.getData().getShowBiw());
						userEntity.setCurrentStudentId(entity.getData().getCurrentStudentId());
						DBService.saveUsrInfo(userEntity);
						// The profile request is chained here, so GET_USER_INFO is only requested
						// after a successful login.
						loadData();
					}else{
						if(entity!=null && entity.getData()!=null){
							showToastText(StringUtil.formatString(entity.getData().getResult()));
						}
					}
				}
				break;
			case HttpTagUtil.GET_USER_INFO://获取
				if(result!=null){
					UserInfoCallbackEntity callbackEntity = (UserInfoCallbackEntity)result;
					UserInfoEntity infoEntity = callbackEntity.getData();
					if(infoEntity!=null){
						// An existing stored user is updated in place, which keeps the credentials
						// saved at login. A new one is built only when nothing is stored.
						UserEntity user = DBService.getUserInfo();
						if(user==null){
							user = new UserEntity();
						}
						// Only the student name is stored as received; the other fields pass
						// through StringUtil.formatString.
						user.setStudentName(infoEntity.getStudentName());
						user.setBranchSchoolName(StringUtil.formatString(infoEntity.getBranchSchoolName()));
						user.setEmail(StringUtil.formatString(infoEntity.getEmail()));
						user.setIdNumber(StringUtil.formatString(infoEntity.getIdNumber()));
						user.setMobile(StringUtil.formatString(infoEntity.getMobile()));
						user.setPortrait(StringUtil.formatString(infoEntity.getPortrait()));
						user.setPostName(StringUtil.formatString(infoEntity.getPostName()));
						user.setStudentNumber(StringUtil.formatString(infoEntity.getStudentNumber()));
						DBService.saveUsrInfo(user);
					}
				}
				// Runs even for a null result or missing data, so a failed profile fetch does not
				// block entry after a successful login.
				gotoActivity(NewMainActivity.class);
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A Back press is consumed and ends the application rather than returning to an earlier
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			MyApplication.getInstance().exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
