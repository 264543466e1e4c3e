package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.BaseEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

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

	private String url1 = "/app/modifyPassword?studentId=";
	private String url2 = "&newPassword=";
	private String url3 = "&oldPassword=";

	public void modify(String studentId, String newPassword, String oldPassword) {
		try {
			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ studentId
					+ url2
					+ StringUtil.encodeUrlValue(newPassword)
					+ url3
					+ StringUtil.encodeUrlValue(oldPassword);
			HttpClientUtils client = new HttpClientUtils();
			// the passwords are masked so they never reach the log
			LogUtil.ShowLog(TAG, context.getResources().getString(R.string.app_base_url)
					+ url1
					+ studentId
					+ url2
					+ "***"
					+ url3
					+ "***");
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
