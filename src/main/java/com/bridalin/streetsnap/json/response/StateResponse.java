/*
 * Adds three integers, num, picid and type, to the shared fields.
 */
package com.bridalin.streetsnap.json.response;

public class StateResponse extends BaseResponse {
	public int num;
	public int picid;
	public int type;
}
