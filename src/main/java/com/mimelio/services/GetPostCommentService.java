/*
 * Fetches one page of the comments on a post with an HTTP GET and passes the decoded
 * PostCommentCallbackEntity to the callback given at construction. get chains four query
 * parameters after the base URL resource and hands this object to HttpClientUtils as the listener.
 * requestComplete parses the reply with Gson and forwards tag, state and entity.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.PostCommentCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

public class GetPostCommentService implements HttpAysnTaskInterface{

	private String TAG = "GetPostListService";

	// 接口连接部分
	private String url1 = "/community/getCommnentsList?postId=";
	/**
	 * url2 to url4 each begin with & because they follow the ? opened by url1. Their order here
	 * sets the parameter order in the request.
	 */
	private String url2 = "&skip=";
	private String url3 = "&limit=";
	private String url4 = "&currentStudentId=";

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public GetPostCommentService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * For example, postId "p1", skip 0, limit 15 and student "s9" give a URL ending in
	 * ?postId=p1&skip=0&limit=15&currentStudentId=s9. The strings are not encoded.
	 */
	public void get(String postId,int skip,int limit,String currentStudentId) {
		try {

			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ postId
					+ url2
					+ skip
					+ url3
					+ limit
					+ url4
					+ currentStudentId;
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
	 * Decode errors are printed and produce a null entity.
	 */
	private PostCommentCallbackEntity parse(String param) {
		PostCommentCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, param);
			Gson gson = new Gson();
			entity = gson.fromJson(param, PostCommentCallbackEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}	
}
