/*
 * Saves SCORM course progress. It sends a GET with recordId, taskId, scormCourseId and
 * currentStudentId in the query string, and hands the parsed BaseEntity back through the stored
 * callback. Without a network, it shows a toast and reports a locally made status 400 with null
 * data instead of sending. The client's completion arrives in requestComplete, which parses the
 * text and forwards it with the tag and status code it was given.
 */
package com.mimelio.services;

import android.content.Context;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.BaseEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

import org.kymjs.aframe.utils.SystemTool;

/**
 * 
 * @ClassName: RecordScromPercentService
 * @Description: 记录SCROM课程进度
 *
 */
public class RecordScromPercentService implements HttpAysnTaskInterface {

	private String TAG = RecordScromPercentService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public RecordScromPercentService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * The query keys come in a fixed order, and the values are appended unencoded. For example,
	 * recordId r1, taskId t2, scormCourseId c3 and currentStudentId s4 give
	 * "...?recordId=r1&taskId=t2&scormCourseId=c3&currentStudentId=s4". Null arguments appear as
	 * the text "null".
	 */
	private String url1 = "/app/saveScormLearningRecord?recordId=";
	private String url2 = "&taskId=";
	private String url3 = "&scormCourseId=";
	private String url4 = "&currentStudentId=";

	public void record(String recordId, String taskId, String scormCourseId,
			String currentStudentId) {
		try {
			if (!SystemTool.checkNet(context)) {
				AppToast.toastMsgCenter(context,
						context.getResources().getString(R.string.no_network))
						.show();
				callback.dataCallBack(mTag, 400, null);
			} else {
				HttpClientUtils client = new HttpClientUtils();
				String url = context.getResources().getString(
						R.string.app_base_url)
						+ url1
						+ recordId
						+ url2
						+ taskId
						+ url3
						+ scormCourseId
						+ url4
						+ currentStudentId;
				LogUtil.ShowLog(TAG, url);
				// The request runs through HttpClientUtils, which reports back to requestComplete
				// on this instance.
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
	 * Any parse failure is printed and turned into null, so the callback can receive a success
	 * status with null data.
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
