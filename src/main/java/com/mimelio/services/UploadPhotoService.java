/*
 * Uploads a local image as Base64 inside a JSON POST and returns the parsed reply as a
 * PhotoUploadEntity. upload first checks connectivity: offline it shows a centred toast and calls
 * back with status 400 and a null entity, sending nothing. Online it reads the file, builds the
 * body and posts it with this object as listener, and requestComplete parses the response text for
 * the callback given at construction.
 */
package com.mimelio.services;

import android.content.Context;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.PhotoUploadEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.FileUtil;
import com.mimelio.utils.LogUtil;

import java.io.File;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.kymjs.aframe.utils.SystemTool;

/**
 * 
 * @ClassName: UploadPhotoService
 * @Description: 上传图片（Base64）
 *
 */
public class UploadPhotoService implements HttpAysnTaskInterface {

	private String TAG = UploadPhotoService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public UploadPhotoService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * Appended to the base url with no query string, since all data goes in the body.
	 */
	private String url1 = "/community/uploadImage";

	/**
	 * 上传本地图片，返回的 PhotoUploadEntity 带图片在服务器上的地址。
	 */
	public void upload(String path) {
		try {
			if (!SystemTool.checkNet(context)) {
				AppToast.toastMsgCenter(context,
						context.getResources().getString(R.string.no_network))
						.show();
				// A locally produced 400 that callers cannot tell apart from a server 400 by
				// status alone.
				callback.dataCallBack(mTag, 400, null);
			} else {
				HttpClientUtils client = new HttpClientUtils();
				String url = context.getResources().getString(
						R.string.app_base_url)
						+ url1;
				JSONObject json = new JSONObject();
				// Only the file name is sent, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg".
				json.put("file", new File(path).getName());
				// The whole encoded image is built in memory before the request starts, so large
				// files mean a large string.
				json.put("base64", new FileUtil().getBitmapBase64(path));
				// UTF-8 encoding of the JSON text.
				StringEntity se = new StringEntity(json.toString(), "UTF-8");
				// the Base64 body is too long for the log
				LogUtil.ShowLog(TAG, url + " " + path);
				client.post(context, mTag, url, se, this);
			}
		} catch (Exception e) {
			// Any failure, including a read error from the given path, is printed and the callback
			// is not invoked.
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int statusCode, Object header,
			Object responseInfo, boolean isAsynchronousInvocation) {
		callback.dataCallBack(tag, statusCode, parse(responseInfo.toString()));
	}

	/**
	 * Returns null when the reply cannot be parsed as PhotoUploadEntity.
	 */
	private PhotoUploadEntity parse(String res) {
		PhotoUploadEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, res);
			Gson gson = new Gson();
			entity = gson.fromJson(res, PhotoUploadEntity.class);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}
}
