/*
 * Sends a login as an HTTP POST whose JSON body holds the user name and password, and passes the
 * decoded LoginCallbackEntity to the callback given at construction. login builds the URL from the
 * base URL resource and a fixed path, wraps the JSON text in a UTF-8 StringEntity and hands it to
 * HttpClientUtils.post with this object as listener. requestComplete parses the reply with Gson
 * and forwards tag, state and entity.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.LoginCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class LoginService implements HttpAysnTaskInterface{

	private String TAG = "GetPostListService";

	// 接口连接部分
	private String url1 = "/app/interfaceForLogin";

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
					+ url1;
			// the name and password travel in the request body, not in the url
			JSONObject json = new JSONObject();
			json.put("userName", userName);
			json.put("password", password);
			// Naming UTF-8 keeps characters outside ASCII in the name or password intact in the
			// body.
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			HttpClientUtils client = new HttpClientUtils();

			// the password is masked so it never reaches the log
			LogUtil.ShowLog(TAG, url + " userName=" + userName + " password=***");

			// Uses post with the entity as the body, unlike the GET requests of the other services
			// here.
			client.post(context, mTag, url, se, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int state, Object respHeader,
			Object json, boolean isCache) {
		callback.dataCallBack(tag, state, parse(json.toString()));
	}
	
	/**
	 * A reply Gson cannot decode yields null, which the callback then receives as the entity.
	 */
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
