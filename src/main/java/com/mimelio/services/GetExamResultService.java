/*
 * Retrieves a student's exam records and delivers them, parsed into an ExamResultCallbackEntity,
 * to the callback given at construction. get issues the GET through HttpClientUtils with this
 * object as listener and the stored tag. requestComplete turns the response text into the entity
 * with Gson and forwards it with the tag and status code.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.ExamResultCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

public class GetExamResultService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private String url1 = "/app/getExamRcordList?studentId=";
	private String TAG = "GetExamResultService";
	
	public GetExamResultService(Context context,Integer mTag,HttpAysnResultInterface callback){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void get(String studentId){
		try{
			// Student "7" yields base + "/app/getExamRcordList?studentId=7".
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
	 * Malformed text makes Gson throw; the trace is printed and null is returned.
	 */
	private ExamResultCallbackEntity parse(String data){
		ExamResultCallbackEntity result = null;
		try{
			LogUtil.ShowLog(TAG, data);
			Gson gson = new Gson();
			result = gson.fromJson(data, ExamResultCallbackEntity.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
