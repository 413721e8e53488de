/*
 * Adds no fields; the result is carried by the inherited code and message.
 */
package com.bridalin.streetsnap.json.response;

public class LoginAfterResponse extends BaseResponse {
	/**
	 * QQ登录后绑定用户
	 */
}
