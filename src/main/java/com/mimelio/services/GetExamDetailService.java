/*
 * Starts an exam on the server for a given student, exam and paper, and returns the parsed exam
 * content to the caller's callback. get sends the GET through HttpClientUtils with this object as
 * listener. requestComplete runs the response text through Gson into an ExamCallbackEntity and
 * forwards it with the tag and status.
 */
package com.mimelio.services;

import android.content.Context;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.ExamCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;
import com.mimelio.utils.LogUtil;

public class GetExamDetailService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private String url1 = "/app/startTheExam?studentId=";
	private String url2 = "&examinationId=";
	private String url3 = "&paperId=";
	private String TAG = "GetExamDetailService";
	
	public GetExamDetailService(Context context,Integer mTag,HttpAysnResultInterface callback){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void get(String studentId,String examId,String paperId){
		try{
			// The examId argument fills the examinationId key, so student 7, exam 3 and paper 4
			// give "/app/startTheExam?studentId=7&examinationId=3&paperId=4".
			String url = context.getResources().getString(R.string.app_base_url)+url1+studentId+url2+examId+url3+paperId;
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
	 * Null comes back when Gson throws, and the callback receives that null.
	 */
	private ExamCallbackEntity parse(String data){
		ExamCallbackEntity result = null;
		try{
			LogUtil.ShowLog(TAG, data);
			Gson gson = new Gson();
			result = gson.fromJson(data, ExamCallbackEntity.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
