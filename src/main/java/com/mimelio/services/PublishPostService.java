/*
 * Publishes a new community post by sending a JSON body in a POST, and passes the parsed reply to
 * the callback given at construction. publish checks connectivity first. When offline, it shows a
 * toast and reports status 400 with null data, and nothing is sent. Otherwise the HTTP client
 * later calls requestComplete on this object. That method turns the response text into a
 * BaseEntity with Gson and forwards it with the tag and status code the client reports. An
 * exception while building the request is printed and swallowed, so no callback follows.
 */
package com.mimelio.services;

import android.content.Context;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.BaseEntity;
import com.mimelio.entity.PhotoUploadEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.kymjs.aframe.utils.SystemTool;

/**
 * 
 * @ClassName: PublishPostService
 * @Description: 发布帖子
 *
 */
public class PublishPostService implements HttpAysnTaskInterface {

	private String TAG = PublishPostService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public PublishPostService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * Path only; it is appended to the app_base_url string resource to form the full endpoint.
	 */
	private String url1 = "/community/createPostings";

	public void publish(String studentId, String type, String title,
			String content, String contentType,
			ArrayList<PhotoUploadEntity> photos, String menuItemId) {
		try {
			if (!SystemTool.checkNet(context)) {
				AppToast.toastMsgCenter(context,
						context.getResources().getString(R.string.no_network))
						.show();
				// The 400 here is produced locally to signal "no network", not returned by the
				// server, and the data is null.
				callback.dataCallBack(mTag, 400, null);
			} else {
				HttpClientUtils client = new HttpClientUtils();
				String url = context.getResources().getString(
						R.string.app_base_url)
						+ url1;
				JSONObject json = new JSONObject();
				json.put("studentId", studentId);
				json.put("title", title);
				json.put("type", type);
				// menuItemId is optional: a blank value leaves the key out of the body entirely.
				if (!StringUtil.isBlank(menuItemId)) {
					json.put("menuItemId", menuItemId);
				}
				json.put("content", content);
				json.put("contentType", contentType);

				// 图片数据以逗号分隔
				String files = "";
				// The photos' data values are joined in list order, with commas only between
				// items. For example, three photos holding a, b and c give "a,b,c". A null or
				// empty list leaves files as "", which is still sent.
				if (photos != null && !photos.isEmpty()) {
					for (int i = 0; i < photos.size(); i++) {
						files += photos.get(i).getData();
						if (i != photos.size() - 1) {
							files += ",";
						}
					}
				}
				json.put("files", files);
				// The body is encoded explicitly as UTF-8 so non-ASCII titles and content are not
				// mangled by a default charset.
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				LogUtil.ShowLog(TAG, url + json.toString());
				client.post(context, mTag, url, se, this);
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
	 * Returns null rather than throwing when the response is not valid JSON for BaseEntity, so
	 * callers must handle null data even when a status code is present.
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
