package com.mimelio.request;

/**
 * Services call this with the parsed entity as data, or null when JSON parsing failed.
 */
public interface HttpAysnResultInterface {
	
	/**该回调方法主要是给请求者做处理
	 * 
	 * @param tag  标记位，该标记位由请求者自行定义，是为了标记请求者是谁
	 * @param state  响应码
	 * @param data 响应数据
	 */
	void dataCallBack(Object tag, int state, Object data);
}
