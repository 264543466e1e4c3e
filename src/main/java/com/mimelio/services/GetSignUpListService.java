/*
 * Fetches a student's application list with an HTTP GET and hands the decoded
 * SignUpListCallbackEntity to the callback given at construction. Before sending, get checks the
 * network. Without one, it shows a toast and reports failure at once; otherwise it appends
 * studentId to the base URL resource and the path held in url1. requestComplete parses the reply
 * with Gson and forwards tag, state and entity.
 */
package com.mimelio.services;

import android.content.Context;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.SignUpListCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

import org.kymjs.aframe.utils.SystemTool;

public class GetSignUpListService implements HttpAysnTaskInterface{

	private String TAG = "GetSignUpAllService";

	// 接口连接部分
	private String url1 = "/app/getApplicationList?studentId=";

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	/**
	 * The url1 passed here replaces the field's value. It must end where studentId can be appended
	 * directly.
	 */
	public GetSignUpListService(Context context, String url1,Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.url1 = url1;
		this.mTag = mTag;
		this.callback = callback;
	}

	public void get(String studentId) {
		try {
			// SystemTool.checkNet gates the request, so no HTTP call is made while offline.
			if(!SystemTool.checkNet(context)){
				AppToast.toastMsgCenter(context, context.getResources().getString(R.string.no_network)).show();
				// Reports state 400 with a null entity and mTag as the tag, on the same callback
				// that receives real replies.
				callback.dataCallBack(mTag, 400,null);
			}else{
				HttpClientUtils client = new HttpClientUtils();

				String url = context.getResources().getString(R.string.app_base_url)
						+ url1 + studentId;
	
				LogUtil.ShowLog(TAG, url);
	
				client.get(context, mTag, url, null, this);
			}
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
	 * Returns null when Gson cannot decode the reply.
	 */
	private SignUpListCallbackEntity parse(String param) {
		SignUpListCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, param);
			Gson gson = new Gson();
			entity = gson.fromJson(param, SignUpListCallbackEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}


}
