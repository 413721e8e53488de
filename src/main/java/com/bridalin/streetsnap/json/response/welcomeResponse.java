/*
 * Standalone holder for one integer, without BaseResponse's fields.
 */
package com.bridalin.streetsnap.json.response;

public class welcomeResponse {

	public int data;

}
