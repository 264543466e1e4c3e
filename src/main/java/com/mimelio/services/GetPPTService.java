/*
 * Loads the slide list for a video courseware chapter and returns it as a PPTCallbackEntity. get
 * accepts either a full address or a path relative to the app base url, normalises it, and starts
 * a GET with this object as the listener. requestComplete parses the response text and passes it
 * to the callback given at construction.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.PPTCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

/**
 * 
 * @ClassName: GetPPTService
 * @Description: 获取视频课件的幻灯片列表
 *
 */
public class GetPPTService implements HttpAysnTaskInterface {

	private String TAG = GetPPTService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public GetPPTService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	/**
	 * toPPtUrl 是章节的幻灯片地址：完整地址直接请求，相对路径则拼上 app_base_url。
	 */
	public void get(String toPPtUrl) {
		try {
			String url = toPPtUrl;
			// Only these two prefixes count as absolute; anything else is joined to the base url.
			if (!toPPtUrl.startsWith("http://") && !toPPtUrl.startsWith("https://")) {
				// Adds a slash only when missing, so "ppt/1.json" and "/ppt/1.json" both become
				// base + "/ppt/1.json".
				url = context.getResources().getString(R.string.app_base_url)
						+ (toPPtUrl.startsWith("/") ? "" : "/") + toPPtUrl;
			}
			HttpClientUtils client = new HttpClientUtils();
			LogUtil.ShowLog(TAG, url);
			// The final URL, absolute or joined, is logged just before the request starts.
			client.get(context, mTag, url, null, this);
		} catch (Exception e) {
			// A null argument makes startsWith throw; that is caught here, printed, and no
			// callback follows.
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int statusCode, Object header,
			Object responseInfo, boolean isAsynchronousInvocation) {
		callback.dataCallBack(tag, statusCode, parse(responseInfo.toString()));
	}

	/**
	 * Returns null when the text does not parse as PPTCallbackEntity.
	 */
	private PPTCallbackEntity parse(String res) {
		PPTCallbackEntity entity = null;
		try {
			LogUtil.ShowLog(TAG, res);
			Gson gson = new Gson();
			entity = gson.fromJson(res, PPTCallbackEntity.class);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}
}
