/*
 * Standalone holder for a status and a message, not derived from BaseResponse.
 */
package com.bridalin.streetsnap.json.response;

public class FwdResponse {
	public int status;
	public String message;
}
