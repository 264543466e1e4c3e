/*
 * Asks the server to create a message that links a sender, a recipient and a post, then returns
 * the reply through a caller-supplied callback. create builds the GET URL and starts
 * HttpClientUtils with this object as listener. requestComplete parses the response text into a
 * BaseEntity with Gson and forwards it with the tag and status.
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

public class CreateMessageService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private String url1 = "/app/addMassege?sendPersonId=";
	private String url2 = "&toPersonId=";
	private String url3 = "&postId=";
	private String TAG = "CeateMessageService";
	
	public CreateMessageService(Context context,Integer mTag,HttpAysnResultInterface callback){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void create(String sendPersonId,String toPersonId,String postId){
		try{
			// For sender 3, recipient 8 and post 12 the URL ends
			// "/app/addMassege?sendPersonId=3&toPersonId=8&postId=12".
			String url = context.getResources().getString(R.string.app_base_url)+url1+sendPersonId
					+url2+toPersonId+url3+postId;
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
	 * Yields null if Gson throws, so the callback may receive null data.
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
