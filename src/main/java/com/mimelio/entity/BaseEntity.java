/*
 * Operation-result envelope that Gson fills directly, which is why the services can parse with the
 * raw BaseEntity.class.
 */
package com.mimelio.entity;

/**
 * 通用的操作结果：{"data": {"code": 0, "result": "..."}}。
 * data总是ResultEntity（code和result），所以原始类型BaseEntity也能读getData().getCode()；
 * 类型参数T只供调用方标明用途（如BaseEntity<Object>），不影响解析。
 */
public class BaseEntity<T> {
	private ResultEntity data;

	public ResultEntity getData() {
		return data;
	}
}
