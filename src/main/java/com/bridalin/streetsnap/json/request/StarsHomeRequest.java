/*
 * Takes no arguments; the constructor runs after the field initializers, so key hashes c and a,
 * which are already set.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class StarsHomeRequest extends BaseRequest {
	public String c = "star";
	public String a = "star";

	public String key;

	public StarsHomeRequest() {
		this.key = MD5Util.GetMD5Code(c + a + "SIGN_SALT_PLACEHOLDER");
	}
}
