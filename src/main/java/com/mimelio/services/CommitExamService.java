/*
 * Submits a finished exam as a JSON POST and hands the parsed server reply to the callback given
 * to the constructor. submit checks connectivity first. With no network it shows a centred toast
 * and reports status 400 with a null entity at once, without sending anything. Otherwise it builds
 * the body and posts it with this object as the completion listener. requestComplete later turns
 * the response text into a BaseEntity for the callback.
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

import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.kymjs.aframe.utils.SystemTool;

/**
 * 
 * @ClassName: CommitExamService
 * @Description: 交卷
 *
 */
public class CommitExamService implements HttpAysnTaskInterface {

	private String TAG = CommitExamService.class.getSimpleName();

	private Context context;
	/**
	 * Passed to the HTTP client as the request tag, and used directly as the tag in the offline
	 * 400 callback.
	 */
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public CommitExamService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	private String url1 = "/app/submitExam";

	/**
	 * answers 为 题目id → 答案，整份提交后服务器判分并关闭本次考试记录。
	 */
	public void submit(String examRecordId, Map<String, String> answers) {
		try {
			if (!SystemTool.checkNet(context)) {
				AppToast.toastMsgCenter(context,
						context.getResources().getString(R.string.no_network))
						.show();
				// This 400 is produced locally rather than by a server, so callers see it as a 400
				// with a null entity.
				callback.dataCallBack(mTag, 400, null);
			} else {
				HttpClientUtils client = new HttpClientUtils();
				String url = context.getResources().getString(
						R.string.app_base_url)
						+ url1;
				JSONObject json = new JSONObject();
				json.put("examRecordId", examRecordId);
				// The map becomes a nested JSON object, e.g.
				// {"examRecordId":"r1","answers":{"q1":"A","q2":"C"}}.
				json.put("answers", new JSONObject(answers));
				// UTF-8 keeps non-ASCII answer text intact in the body.
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				LogUtil.ShowLog(TAG, url + json.toString());
				client.post(context, mTag, url, se, this);
			}
		} catch (Exception e) {
			// A failure while building or sending is only printed, and the callback is not invoked
			// on this path.
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int statusCode, Object header,
			Object responseInfo, boolean isAsynchronousInvocation) {
		// Runs when the HTTP client finishes; tag and status come from the client, and the body is
		// parsed before the callback sees it.
		callback.dataCallBack(tag, statusCode, parse(responseInfo.toString()));
	}

	/**
	 * Returns null when Gson throws on the text, so the callback can get a null entity even with a
	 * success status.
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
