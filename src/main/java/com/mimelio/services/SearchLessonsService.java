/*
 * Searches learning tasks by keyword for a student with a GET request, and returns the parsed
 * LessonsCallbackEntity through the callback. No connectivity check is made here, so an offline
 * request is handed straight to the HTTP client. requestComplete parses the response text and
 * forwards it with the tag and status code it receives.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.LessonsCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

/**
 * 
 * @ClassName: SearchLessonsService
 * @Description: 搜索课程
 *
 */
public class SearchLessonsService implements HttpAysnTaskInterface {

	private String TAG = SearchLessonsService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public SearchLessonsService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	private String url1 = "/app/searchLearningTask?keyword=";
	private String url2 = "&studentId=";

	public void get(String keyword, String studentId) {
		try {
			// Only the keyword is passed through StringUtil.encodeUrlValue, so spaces or symbols
			// in it do not break the query. studentId is appended as given. For example, keyword
			// "java" and studentId 5 give base +
			// "/app/searchLearningTask?keyword=java&studentId=5".
			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ StringUtil.encodeUrlValue(keyword)
					+ url2
					+ studentId;
			HttpClientUtils client = new HttpClientUtils();
			LogUtil.ShowLog(TAG, url);
			client.get(context, mTag, url, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int statusCode, Object header,
			Object responseInfo, boolean isAsynchronousInvocation) {
		callback.dataCallBack(tag, statusCode, parse(responseInfo.toString()));
	}

	/**
	 * Invalid JSON leads to null data in the callback rather than an exception.
	 */
	private LessonsCallbackEntity parse(String res) {
		LessonsCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, res);
			Gson gson = new Gson();
			entity = gson.fromJson(res, LessonsCallbackEntity.class);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}
}
