/*
 * Holds a status code and a message, with none of the BaseResponse fields.
 */
package com.bridalin.streetsnap.json.response;

public class AmendPwdResponse {
	/**
	 * 错误代码
	 */
	public int status ;
	/**
	 * 错误信息
	 */
	public String message ;
}
