/*
 * Requests one page of a student's exam list for a category and hands the parsed page to the
 * callback supplied at construction. get starts an HttpClientUtils GET with this object as
 * listener. requestComplete converts the response text with Gson into an ExamListCallbackEntity
 * and forwards it with the tag and status.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.ExamListCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

public class GetExamListService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private String url1 = "/app/getExamList?studentId=";
	private String url2 = "&skip=";
	private String url3 = "&limit=";
	private String url4 = "&category=";
	private String TAG = "GetExamListService";
	
	public GetExamListService(Context context,Integer mTag,HttpAysnResultInterface callback){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void get(String studentId,int skip,int limit,int category){
		try{
			// skip and limit select the page, so student 7 with skip 20, limit 10 and category 1
			// adds "?studentId=7&skip=20&limit=10&category=1" to the path.
			String url = context.getResources().getString(R.string.app_base_url)+url1
					+studentId+url2+skip+url3+limit+url4+category;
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
	 * A parse failure is printed and yields null.
	 */
	private ExamListCallbackEntity parse(String data){
		ExamListCallbackEntity result = null;
		try{
			LogUtil.ShowLog(TAG, data);
			Gson gson = new Gson();
			result = gson.fromJson(data, ExamListCallbackEntity.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
