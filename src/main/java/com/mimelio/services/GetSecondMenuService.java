/*
 * Fetches the second-level menu items for a given mode with an HTTP GET and forwards the decoded
 * SecondMenuCallbackEntity to the stored callback. get appends mode to the base URL resource and
 * the menu path, then hands this object to HttpClientUtils as the listener. requestComplete turns
 * the reply into a string, parses it with Gson and reports tag, state and entity.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.SecondMenuCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

public class GetSecondMenuService implements HttpAysnTaskInterface{

	private String TAG = "GetSecondMenuService";

	// 接口连接部分
	private String url1 = "/community/getMenuItemList?mode=";

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public GetSecondMenuService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * mode is the only query parameter and is appended as given, without encoding.
	 */
	public void get(String mode) {
		try {

			String url = context.getResources().getString(R.string.app_base_url)
					+ url1 + mode;
			HttpClientUtils client = new HttpClientUtils();

			LogUtil.ShowLog(TAG, url);

			client.get(context, mTag, url, null, this);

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
	 * A decode failure is printed and null is returned.
	 */
	private SecondMenuCallbackEntity parse(String param) {
		SecondMenuCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, param);
			Gson gson = new Gson();
			entity = gson.fromJson(param, SecondMenuCallbackEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}	
}
