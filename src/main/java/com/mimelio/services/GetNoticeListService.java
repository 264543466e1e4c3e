/*
 * Requests one page of the notice article list with an HTTP GET and forwards the decoded
 * NoticeCallbackEntity to the stored callback. get puts skip and limit into the query string after
 * the base URL resource. requestComplete turns the reply into a string, parses it with Gson and
 * reports tag, state and entity.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.NoticeCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

public class GetNoticeListService implements HttpAysnTaskInterface{

	private String TAG = "GetNoticeListService";

	// 接口连接部分
	private String url1 = "/app/getArticleList?skip=";
	/**
	 * url2 starts with & because url1 has already opened the query with ?.
	 */
	private String url2 = "&limit=";

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public GetNoticeListService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * With skip 20 and limit 10 the query ends in ?skip=20&limit=10. Both ints are written as
	 * plain decimal text, with no range check.
	 */
	public void get(int skip, int limit) {
		try {

			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ skip + url2 + limit;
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
	 * A reply Gson cannot decode yields null, and the callback receives that null.
	 */
	private NoticeCallbackEntity parse(String param) {
		NoticeCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, param);
			Gson gson = new Gson();
			entity = gson.fromJson(param, NoticeCallbackEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

}
