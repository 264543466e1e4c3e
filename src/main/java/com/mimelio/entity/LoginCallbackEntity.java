/*
 * Envelope for the login reply; data is null if the reply has no data key.
 */
package com.mimelio.entity;

/**
 * 登录的返回：{"data": LoginEntity}，code为0表示登录成功
 */
public class LoginCallbackEntity {
	private LoginEntity data;

	public LoginEntity getData() {
		return data;
	}
}
