/*
 * Adds one string in data to the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

public class TokenResponse extends BaseResponse {
	/**
	 * 用户token
	 */
	public String data;
}
