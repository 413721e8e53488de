/*
 * Returns data as a string, unlike the integer data of PhotoCollectResponse.
 */
package com.bridalin.streetsnap.json.response;

public class PhotoLoveResponse extends BaseResponse {
	public String data ;
}
