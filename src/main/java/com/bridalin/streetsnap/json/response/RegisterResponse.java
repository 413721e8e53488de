/*
 * Registration result with its own status field, separate from the inherited code.
 */
package com.bridalin.streetsnap.json.response;

public class RegisterResponse extends BaseResponse {
	/**
	 * status：状态码
	 */
	public int status ;
}
