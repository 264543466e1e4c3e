/*
 * Fetches the message list of the logged-in student and returns it to the callback as an
 * AllMessageCallbackEntity. get takes no arguments: it reads the student id from
 * DBService.getUid() each time it runs, builds a GET URL and starts the request with this object
 * as listener. requestComplete parses the response text and forwards it with the tag and status.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.AllMessageCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.DBService;
import com.mimelio.utils.LogUtil;

/**
 * 
 * @ClassName: GetAllMessageService
 * @Description: 获取当前登录学生的消息列表
 *
 */
public class GetAllMessageService implements HttpAysnTaskInterface {

	private String TAG = GetAllMessageService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public GetAllMessageService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	private String url1 = "/app/getMassegeList?studentId=";

	/**
	 * 取的是当前登录学生（DBService.getUid()）的消息。
	 */
	public void get() {
		try {
			// The uid is read at call time, not stored, e.g. a uid of 5 gives base +
			// /app/getMassegeList?studentId=5.
			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ DBService.getUid();
			HttpClientUtils client = new HttpClientUtils();
			LogUtil.ShowLog(TAG, url);
			// The request runs asynchronously; the result arrives later through requestComplete.
			client.get(context, mTag, url, null, this);
		} catch (Exception e) {
			// Any exception here, including from resource lookup, is only printed and no callback
			// follows.
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int statusCode, Object header,
			Object responseInfo, boolean isAsynchronousInvocation) {
		callback.dataCallBack(tag, statusCode, parse(responseInfo.toString()));
	}

	/**
	 * Null comes back when the text is not valid for AllMessageCallbackEntity, so the callback
	 * must handle a null list entity.
	 */
	private AllMessageCallbackEntity parse(String res) {
		AllMessageCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, res);
			Gson gson = new Gson();
			entity = gson.fromJson(res, AllMessageCallbackEntity.class);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}
}
