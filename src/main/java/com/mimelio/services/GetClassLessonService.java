/*
 * Fetches a student's lesson groups by class and hands the result, parsed into a
 * ClassCallbackEntity, to the callback supplied at construction. Calling get launches an
 * HttpClientUtils GET with this object as listener. When requestComplete fires, the response text
 * goes through Gson and the entity is forwarded with the tag and status code as received.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.ClassCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

public class GetClassLessonService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private String url1 = "/app/getTaskGroupByClass?studentId=";
	private String TAG = "GetClassLessonService";
	
	public GetClassLessonService(Context context,Integer mTag,HttpAysnResultInterface callback){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void get(String studentId){
		try{
			// The student id is appended directly, so "7" gives
			// "/app/getTaskGroupByClass?studentId=7" after the base URL.
			String url = context.getResources().getString(R.string.app_base_url)+url1+studentId;
			HttpClientUtils request = new HttpClientUtils();
			LogUtil.ShowLog(TAG, url);
			request.get(context, mTag, url, null, this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestComplete(Object tag, int state, Object conn,
			Object data, boolean isInputStream) {
		callback.dataCallBack(tag, state, parse(data.toString()));
	}

	/**
	 * A Gson exception is caught and printed, leaving the result null.
	 */
	private ClassCallbackEntity parse(String data){
		ClassCallbackEntity result = null;
		try{
			LogUtil.ShowLog(TAG, data);
			Gson gson = new Gson();
			result = gson.fromJson(data, ClassCallbackEntity.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

}
