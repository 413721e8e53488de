/*
 * Adds a single integer id field on top of the inherited response fields.
 */
package com.bridalin.streetsnap.json.response;

public class SaveResponse extends BaseResponse {
	/**
	 * 评论Id
	 */
	public int New_id;
}
