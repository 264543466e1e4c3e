/*
 * Looks up students matching a keyword, one page at a time. It sends a GET with keyword, skip and
 * limit, and returns the parsed SearchStudentCallbackEntity through the callback. No connectivity
 * check is made. requestComplete receives the client's answer, parses it and forwards it with the
 * tag and status code reported by the client.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.SearchStudentCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

/**
 * 
 * @ClassName: SearchStudentService
 * @Description: 根据关键字查找学员列表
 *
 */
public class SearchStudentService implements HttpAysnTaskInterface {

	private String TAG = SearchStudentService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public SearchStudentService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	private String url1 = "/community/searchStudentList?keyword=";
	private String url2 = "&skip=";
	private String url3 = "&limit=";

	/**
	 * Only the keyword is URL-encoded; skip and limit are ints appended as decimal text. For
	 * example, keyword "li", skip 0 and limit 15 give base +
	 * "/community/searchStudentList?keyword=li&skip=0&limit=15".
	 */
	public void get(String keyword, int skip, int limit) {
		try {
			String url = context.getResources().getString(R.string.app_base_url)
					+ url1 + StringUtil.encodeUrlValue(keyword) + url2 + skip + url3 + limit;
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
	 * A response that is not valid JSON for the entity returns null rather than throwing.
	 */
	private SearchStudentCallbackEntity parse(String res) {
		SearchStudentCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, res);
			Gson gson = new Gson();
			entity = gson.fromJson(res, SearchStudentCallbackEntity.class);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}
}
