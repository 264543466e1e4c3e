/*
 * Fetches a student's lesson list, optionally paged, from a server path chosen at construction,
 * and hands the parsed LessonsCallbackEntity to the caller's callback. The path may be one of the
 * two public constants. get appends the student id and, when asked, skip and limit, then starts an
 * HttpClientUtils GET with this object as listener. requestComplete parses the response with Gson
 * and forwards it with the tag and status.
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

public class GetLessonListService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	/**
	 * Starts empty and is replaced by the constructor argument, so it holds the endpoint path used
	 * by every get call.
	 */
	private String url1 = "";
	private String url2 = "&skip=";
	private String url3 = "&limit=";
	public static String URL_STUDY_HISTORY = "/app/getLearningRecords?studentId=";//学习记录列表 服务
	public static String URL_MORE_ALL = "/app/allLearningTask?studentId=";//所有课程列表 服务
	private String TAG = "GetLessonListService";
	
	/**
	 * 构造方法 各自传了不同的url地址
	 * @param context
	 * @param mTag
	 * @param callback
	 * @param url1 接口地址
	 */
	public GetLessonListService(Context context,Integer mTag,HttpAysnResultInterface callback,String url1){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
		this.url1 = url1;
	}
	
	/****
	 * 获取列表的方法
	 * @param studentId 登录用户的id
	 * @param isNeedPage 分页标记 学习记录没有 所有课程有
	 * @param skip
	 * @param limit
	 */
	public void get(String studentId,boolean isNeedPage,int skip,int limit){
		try{
			String url = context.getResources().getString(R.string.app_base_url)
					+url1+studentId;
			// With URL_MORE_ALL, student 7, skip 0 and limit 10 the URL ends
			// "/app/allLearningTask?studentId=7&skip=0&limit=10"; when isNeedPage is false, skip
			// and limit are ignored.
			if(isNeedPage)
				url += url2+skip+url3+limit;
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
	 * Gson errors are printed and leave the result null, which the callback then receives.
	 */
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
