/*
 * Returns one integer in data next to the inherited code and message.
 */
package com.bridalin.streetsnap.json.response;

public class PhotoCommentResponse extends BaseResponse {
	public int data;
}
