/*
 * Asks the server to recalculate course completion for a task and reports the reply as a
 * BaseEntity. refresh builds a GET URL with the task id and starts the request with this object as
 * the listener. requestComplete parses the response text and hands it to the callback given at
 * construction.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.BaseEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

/**
 * 
 * @ClassName: RefreshPercentService
 * @Description: 刷新课程完成率
 *
 */
public class RefreshPercentService implements HttpAysnTaskInterface {

	private String TAG = RefreshPercentService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public RefreshPercentService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * The task id follows directly, e.g. task 9 gives base + /app/refreshFinishRate?taskId=9.
	 */
	private String url1 = "/app/refreshFinishRate?taskId=";

	public void refresh(String taskId) {
		try {
			// Only the task id is sent; no student id appears in this request.
			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ taskId;
			HttpClientUtils client = new HttpClientUtils();
			LogUtil.ShowLog(TAG, url);
			// No connectivity check runs first.
			client.get(context, mTag, url, null, this);
		} catch (Exception e) {
			// An exception during setup is printed and no callback is made.
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int statusCode, Object header,
			Object responseInfo, boolean isAsynchronousInvocation) {
		callback.dataCallBack(tag, statusCode, parse(responseInfo.toString()));
	}

	/**
	 * Null comes back for text Gson cannot map to BaseEntity.
	 */
	private BaseEntity parse(String res) {
		BaseEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, res);
			Gson gson = new Gson();
			entity = gson.fromJson(res, BaseEntity.class);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}
}
