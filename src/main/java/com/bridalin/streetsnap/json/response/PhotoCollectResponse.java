/*
 * Returns a single integer in data alongside the shared status fields.
 */
package com.bridalin.streetsnap.json.response;

public class PhotoCollectResponse extends BaseResponse {
	public int data ;
}
