/*
 * Adds the userpic string to the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

public class UserIconResponse extends BaseResponse {
	public String userpic ;
}
