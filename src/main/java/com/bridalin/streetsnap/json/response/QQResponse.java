package com.bridalin.streetsnap.json.response;

/**
 * Stands apart from BaseResponse; expires_in is held as a String and needs converting before
 * arithmetic.
 */
public class QQResponse {
	/**
	 *{
     *   "ret"                           // 返回码
     *   "pay_token"
     *   "pf"
     *   "openid"
     *   "access_token"
     *   "expires_in"
     *   "pfkey"
     *   "msg"                           // 如果ret<0，会有相应的错误信息提示，返回数据全部用UTF-8编码。
     * }
	 */
	public int rat;
	public String pay_token;
	public String pf;
	public String openid;
	public String access_token;
	public String expires_in;
	public String pfkey;
	public String msg;
}
