/*
 * User profile with email, like_num, guanzhu and collec counts, uid, username and userpic.
 */
package com.bridalin.streetsnap.json.response;

public class UserResponse extends BaseResponse {
	public String email;
	public int like_num;
	public int guanzhu;
	public int collec;
	public int uid;
	public String username;
	public String userpic;
}
