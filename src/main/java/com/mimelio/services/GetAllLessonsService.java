/*
 * Fetches a student's lesson list from the server and delivers it, parsed into a
 * LessonsCallbackEntity, to the callback given at construction. get starts an HttpClientUtils GET
 * with this object as listener and the stored tag. requestComplete converts the response text with
 * Gson and passes it on with the tag and the status code unchanged.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.LessonsCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

public class GetAllLessonsService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private String url1 = "/app/allIndexLearningTask?studentId=";
	private String TAG = "GetAllLessonsService";
	
	public GetAllLessonsService(Context context,Integer mTag,HttpAysnResultInterface callback){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void get(String studentId){
		try{
			// Student id "7" gives base + "/app/allIndexLearningTask?studentId=7".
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

	private LessonsCallbackEntity parse(String data){
		LessonsCallbackEntity result = null;
		try{
			LogUtil.ShowLog(TAG, data);
			Gson gson = new Gson();
			result = gson.fromJson(data, LessonsCallbackEntity.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
