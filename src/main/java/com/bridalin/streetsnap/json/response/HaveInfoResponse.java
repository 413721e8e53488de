/*
 * Adds no fields; the answer is carried by the inherited code and message.
 */
package com.bridalin.streetsnap.json.response;

public class HaveInfoResponse extends BaseResponse {
	/**
	 * 验证邮箱、用户名是否存在 
	 */
}
