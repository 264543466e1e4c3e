/*
 * Changes the user's password. modify checks the three fields locally, shows a loading dialog and
 * sends ModifyPasswordService. dataCallBack closes the dialog, shows the server's message and
 * finishes the screen when the reply code is 0.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimelio.entity.BaseEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.ModifyPasswordService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.StringUtil;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener,HttpAysnResultInterface{

	private EditText etOldPassword;
	private EditText etNewPassword1;
	private EditText etNewPassword2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_activity);
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.tvTitle)).setText("修改密码");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		etOldPassword = (EditText)findViewById(R.id.etOldPassword);
		etNewPassword1 = (EditText)findViewById(R.id.etNewPassword1);
		etNewPassword2 = (EditText)findViewById(R.id.etNewPassword2);
		findViewById(R.id.tvModify).setOnClickListener(this);
	}
	
	@Override
	protected String getActivityName() {
		return "ModifyPasswordActivity";
	}
	
	private void modify(){
		String passwordOld = etOldPassword.getText().toString();
		String passwordNew = etNewPassword1.getText().toString();
		String passwordNewConfrim = etNewPassword2.getText().toString();
		
		// Checks run in a fixed order and stop at the first failure: old password blank, either
		// new field blank, new equal to old, then a confirmation mismatch. For example, old "abc",
		// new "abc" and confirm "abd" reports the same-password message, not the mismatch.
		if(StringUtil.isBlank(passwordOld)){
			showToastText("请输入旧密码");
			return;
		}
		if(StringUtil.isBlank(passwordNew)||StringUtil.isBlank(passwordNewConfrim)){
			showToastText("请输入新密码");
			return;
		}
		if(passwordOld.equals(passwordNew)){
			showToastText("新旧密码相同");
			return;
		}
		if(!passwordNew.equals(passwordNewConfrim)){
			showToastText("两次输入的密码不相同");
			return;
		}
		loadingDialog("正在提交");
		// The arguments go as uid, new password, old password, which is not the order they were
		// read in above.
		new ModifyPasswordService(ModifyPasswordActivity.this, HttpTagUtil.MODIFY_PASSWORD, this).modify(DBService.getUid(), passwordNew, passwordOld);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvModify://修改
			modify();
			break;
			
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try{
			switch((Integer)tag){
			case HttpTagUtil.MODIFY_PASSWORD:
				dialogDismissNoDelay();
				if(result!=null){
					BaseEntity callbackEntity = (BaseEntity)result;
					// The server message is shown for success and failure alike. Only code 0
					// closes the screen; otherwise the fields stay filled for another try.
					showToastText(StringUtil.formatString(callbackEntity.getData().getResult()));
					if(callbackEntity.getData().getCode()==0){
						finish();
					}
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
