/*
 * Submits one exam answer with a GET and returns the server's reply through a caller-supplied
 * callback. upload builds the URL and starts HttpClientUtils with this object as listener.
 * requestComplete then parses the text into a BaseEntity with Gson and forwards it with the tag
 * and status.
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

public class CommitSingleExamService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private String url1 = "/app/submitAnyQuestion?examRecordId=";
	private String url2 = "&questionId=";
	private String url3 = "&answer=";
	private String TAG = "GetPostListService";
	
	public CommitSingleExamService(Context context,Integer mTag,HttpAysnResultInterface callback){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void upload(String examRecordId,String questionId,String answer){
		try{
			// Parameters are joined unchanged, so record 5, question 9 and answer "A" give base +
			// "/app/submitAnyQuestion?examRecordId=5&questionId=9&answer=A".
			String url = context.getResources().getString(R.string.app_base_url)+url1+examRecordId+url2+questionId+url3+answer;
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
	 * Returns null when Gson throws on malformed text.
	 */
	private BaseEntity parse(String data){
		BaseEntity result = null;
		try{
			LogUtil.ShowLog(TAG, data);
			Gson gson = new Gson();
			result = gson.fromJson(data, BaseEntity.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
