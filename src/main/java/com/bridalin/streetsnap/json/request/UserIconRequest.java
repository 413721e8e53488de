/*
 * Builds a request holding a user id and a key, which is the MD5Util.GetMD5Code digest of that id
 * followed by a fixed salt.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class UserIconRequest extends BaseRequest {
	public int uid ;
	public String key ;
	public UserIconRequest(int uid){
		this.uid = uid ;
		this.key = MD5Util.GetMD5Code(uid+"@REQUEST_SALT@") ;
	}
}
