/*
 * Records learning progress for a non-SCORM task. It sends a GET whose query string carries
 * taskId, submitRecord and recordId, and passes the parsed RecordCallbackEntity to the callback.
 * When offline, record reports status 400 with null data without showing any message. Otherwise
 * requestComplete receives the client's answer, parses it and forwards it with the reported tag
 * and status.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.RecordCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

import org.kymjs.aframe.utils.SystemTool;

/**
 * 
 * @ClassName: RecordNonScromPercentService
 * @Description: 记录非SCROM课程进度
 *
 */
public class RecordNonScromPercentService implements HttpAysnTaskInterface {

	private String TAG = RecordNonScromPercentService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public RecordNonScromPercentService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * The three fragments are concatenated in order with the values, which are appended as given
	 * without URL encoding. For example, taskId 7, submitRecord 1 and recordId 3 give base +
	 * "/app/createLearningRecord?taskId=7&submitRecord=1&recordId=3". A null argument becomes the
	 * text "null".
	 */
	private String url1 = "/app/createLearningRecord?taskId=";
	private String url2 = "&submitRecord=";
	private String url3 = "&recordId=";

	public void record(String taskId, String submitRecord, String recordId) {
		try {
			if (!SystemTool.checkNet(context)) {
				callback.dataCallBack(mTag, 400, null);
			} else {
				HttpClientUtils client = new HttpClientUtils();
				String url = context.getResources().getString(
						R.string.app_base_url)
						+ url1
						+ taskId + url2 + submitRecord + url3 + recordId;
				LogUtil.ShowLog(TAG, url);
				// All parameters are already in the URL, so no separate parameter object is
				// passed.
				client.get(context, mTag, url, null, this);
			}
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
	 * Malformed JSON yields null instead of an exception.
	 */
	private RecordCallbackEntity parse(String res) {
		RecordCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, res);
			Gson gson = new Gson();
			entity = gson.fromJson(res, RecordCallbackEntity.class);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}
}
