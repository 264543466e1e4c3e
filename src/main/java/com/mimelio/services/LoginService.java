package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.LoginCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

public class LoginService implements HttpAysnTaskInterface{

	private String TAG = "GetPostListService";

	// 接口连接部分
	private String url1 = "/app/interfaceForLogin?userName=";
	private String url2 = "&password=";

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public LoginService(Context context, Integer mTag,HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	public void login(String userName,String password) {
		try {

			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ StringUtil.encodeUrlValue(userName)
					+ url2
					+ StringUtil.encodeUrlValue(password);
			HttpClientUtils client = new HttpClientUtils();

			// the password is masked so it never reaches the log
			LogUtil.ShowLog(TAG, context.getResources().getString(R.string.app_base_url)
					+ url1
					+ userName
					+ url2
					+ "***");

			client.get(context, mTag, url, null, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int mTag, Object respHeader,
			Object json, boolean isCache) {
		callback.dataCallBack(tag, mTag, parse(json.toString()));
	}
	
	private LoginCallbackEntity parse(String param) {
		LoginCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, param);
			Gson gson = new Gson();
			entity = gson.fromJson(param, LoginCallbackEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

}
