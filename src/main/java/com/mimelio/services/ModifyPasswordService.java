/*
 * Changes a student's password by POSTing the old and new passwords to the server and reports the
 * parsed reply to the callback given at construction. modify puts the student id in the query
 * string, builds a JSON body, and starts the request with this object as the listener.
 * requestComplete then parses the response text into a BaseEntity and forwards it with the tag and
 * status.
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

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ModifyPasswordService
 * @Description: 修改密码
 *
 */
public class ModifyPasswordService implements HttpAysnTaskInterface {

	private String TAG = ModifyPasswordService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public ModifyPasswordService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * The student id is appended to this, e.g. id 12 gives base +
	 * /app/modifyPassword?studentId=12.
	 */
	private String url1 = "/app/modifyPassword?studentId=";

	public void modify(String studentId, String newPassword, String oldPassword) {
		try {
			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ studentId;
			// the passwords travel in the request body, not in the url
			JSONObject json = new JSONObject();
			json.put("newPassword", newPassword);
			json.put("oldPassword", oldPassword);
			// Body looks like {"newPassword":"…","oldPassword":"…"}, encoded as UTF-8.
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			HttpClientUtils client = new HttpClientUtils();
			// Only the URL is logged here; the JSON body is not.
			LogUtil.ShowLog(TAG, url);
			// Sent as POST because the data goes in the body; the other community and profile
			// calls here use GET.
			client.post(context, mTag, url, se, this);
		} catch (Exception e) {
			// A failure while building the body or starting the request is printed and the
			// callback is not invoked.
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int statusCode, Object header,
			Object responseInfo, boolean isAsynchronousInvocation) {
		callback.dataCallBack(tag, statusCode, parse(responseInfo.toString()));
	}

	/**
	 * Yields null when the reply is not parseable as a BaseEntity, so callers must check before
	 * reading its fields.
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
