/*
 * Login result with user name, picture, id and tag. Its status field is separate from the
 * inherited code.
 */
package com.bridalin.streetsnap.json.response;

public class LoginResponse extends BaseResponse {
	public String username ;
	public String userpic ;
	public int uid ;
	public String tag ;
	/**
	 * status:状态值
	 */
	public int status ;

}
