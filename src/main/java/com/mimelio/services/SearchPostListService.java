/*
 * Fetches one page of community posts whose title matches a search term. It sends a GET with
 * title, skip, limit and currentStudentId, and passes the parsed PostCallbackEntity to the
 * callback. There is no network check before sending. The HTTP client calls requestComplete, which
 * parses the reply and forwards it with the reported tag and status.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.PostCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

/**
 * 
 * @ClassName: SearchPostListService
 * @Description: 获取帖子列表
 *
 */
public class SearchPostListService implements HttpAysnTaskInterface {

	private String TAG = SearchPostListService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public SearchPostListService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	private String url1 = "/community/searchPostingsList?title=";
	private String url2 = "&skip=";
	private String url3 = "&limit=";
	private String url4 = "&currentStudentId=";

	/**
	 * skip and limit select the page. For example, skip 20 with limit 10 asks for the third page
	 * of ten, and the URL contains "&skip=20&limit=10". The title is URL-encoded, while studentId
	 * is appended unchanged.
	 */
	public void search(String title, int skip, int limit, String studentId) {
		try {
			String url = context.getResources().getString(R.string.app_base_url)
					+ url1 + StringUtil.encodeUrlValue(title) + url2 + skip + url3 + limit + url4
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
	 * Parse failures are printed and yield null, so callers must handle a null page.
	 */
	private PostCallbackEntity parse(String res) {
		PostCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, res);
			Gson gson = new Gson();
			entity = gson.fromJson(res, PostCallbackEntity.class);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}
}
