/*
 * Toggles a lesson's collected state with a single GET. The student and task ids are appended as
 * query values, and the service passes itself to HttpClientUtils as the HttpAysnTaskInterface.
 * When the reply arrives on the main thread, the body is parsed into a raw BaseEntity and handed,
 * with the caller's tag and the HTTP status, to the HttpAysnResultInterface given at construction.
 * There is no connectivity check before sending.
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
 * @ClassName: CollectLessonService
 * @Description: 收藏或取消收藏课程
 *
 */
public class CollectLessonService implements HttpAysnTaskInterface {

	private String TAG = CollectLessonService.class.getSimpleName();

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	public CollectLessonService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	private String url1 = "/app/collectLearningTask?studentId=";
	private String url2 = "&learningTaskId=";

	/**
	 * 切换收藏状态：返回 code 0 为已收藏，3 为已取消收藏。
	 */
	public void collect(String studentId, String learningTaskId) {
		try {
			// Ids are joined as given. encodeUrl later escapes spaces and non-ASCII but leaves &
			// and = as separators, so ids must not contain them.
			String url = context.getResources().getString(R.string.app_base_url)
					+ url1
					+ studentId
					+ url2
					+ learningTaskId;
			HttpClientUtils client = new HttpClientUtils();
			LogUtil.ShowLog(TAG, url);
			client.get(context, mTag, url, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestComplete(Object tag, int statusCode, Object header,
			Object responseInfo, boolean isAsynchronousInvocation) {
		// responseInfo is never null, because HttpClientUtils sends an empty string on failure.
		// Gson parses "" to null, so the callback then gets null data with DISMISS_CODE.
		callback.dataCallBack(tag, statusCode, parse(responseInfo.toString()));
	}

	/**
	 * Returns null for an empty or malformed body; callers have to check for null before reading
	 * getData.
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
