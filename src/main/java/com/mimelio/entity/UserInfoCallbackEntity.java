/*
 * Envelope for the profile object; data is null if the reply omits it.
 */
package com.mimelio.entity;

/**
 * 学员资料的返回：{"data": UserInfoEntity}
 */
public class UserInfoCallbackEntity {
	private UserInfoEntity data;

	public UserInfoEntity getData() {
		return data;
	}
}
