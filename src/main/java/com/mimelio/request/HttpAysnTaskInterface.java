package com.mimelio.request;

public interface HttpAysnTaskInterface {
	/**
	 * Negative, so it cannot collide with any HTTP status code passed as state.
	 */
	public static final int DISMISS_CODE = -100;

	/**该回调方法主要是告知请求返回的数据
	 * @param tag --该标记位，册标记为请求者定义，是为了标记请求者是谁
	 * @param state --响应码
	 * @param conn --请求者连接对象
	 * @param data --响应返回数据
	 * @param isInputStream --true 标记是inputstream  false 标记为string
	 */
	public void requestComplete(Object tag,int state,Object conn,Object data,boolean isInputStream);

}
