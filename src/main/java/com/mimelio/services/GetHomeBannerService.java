/*
 * Loads the home-page banner images for a person and passes them, parsed into a
 * HomeBannerCallbackEntity, to the callback given at construction. get starts an HttpClientUtils
 * GET with this object as listener. requestComplete parses the response text with Gson and
 * forwards the entity with the tag and status.
 */
package com.mimelio.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mimelio.avd.R;
import com.mimelio.entity.HomeBannerCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpAysnTaskInterface;
import com.mimelio.request.HttpClientUtils;

public class GetHomeBannerService implements HttpAysnTaskInterface{

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private String url1 = "/app/getImgsForindex?studentId=";
	private String TAG = "GetScormChapterService";
	
	public GetHomeBannerService(Context context,Integer mTag,HttpAysnResultInterface callback){
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void get(String personId){
		try{
			// The personId argument fills the studentId key, so "7" gives
			// "/app/getImgsForindex?studentId=7".
			String url = context.getResources().getString(R.string.app_base_url)+url1+personId;
			HttpClientUtils request = new HttpClientUtils();
			// Logged at error priority with android.util.Log.
			Log.e(TAG, "==========首页banner  url："+url);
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
	 * Null is returned when Gson throws.
	 */
	private HomeBannerCallbackEntity parse(String data){
		HomeBannerCallbackEntity result = null;
		try{
			Log.e(TAG, "==========首页banner接口："+data);
			Gson gson = new Gson();
			result = gson.fromJson(data, HomeBannerCallbackEntity.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
