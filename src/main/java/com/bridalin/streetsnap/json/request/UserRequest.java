/*
 * Login request carrying name and password, with a key hashed from the action strings, both
 * credentials and a salt.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class UserRequest extends BaseRequest {
	public String c ;
	public String a ;
	public String name ;
	public String password ;
	public String key ;
	public UserRequest(String name,String password){
		this.c = "login" ;
		this.a = "login" ;
		this.name = name ;
		this.password = password ;
		// The key hashes "loginlogin", then name, then password, then the salt. A null name or
		// password is concatenated as the text "null".
		this.key = MD5Util.GetMD5Code(c+a+name+password+"@REQUEST_SALT@") ;
	}
}
