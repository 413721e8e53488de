/*
 * Current user's name, email, like_pic, guanzhu and collec counts, uid and picture, on top of the
 * shared fields.
 */
package com.bridalin.streetsnap.json.response;

public class MyInfoResponse extends BaseResponse {
	/**
	 * 用户名
	 */
	public String username ;
	/**
	 * 邮箱
	 */
	public String email ;
	/**
	 *  赞得数量
	 */
	public int like_pic ;
	/**
	 * 关注的数量
	 */
	public int guanzhu ;
	/**
	 * 收藏的数量
	 */
	public int collec ;
	/**
	 * 用户id
	 */
	public int uid ;
	/**
	 * 用户头像
	 */
	public String userpic ;
	/**
	 * This field is distinct from the inherited code that getStatus returns.
	 */
	public int status ;
}
