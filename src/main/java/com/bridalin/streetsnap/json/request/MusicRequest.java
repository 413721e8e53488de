/*
 * Takes no arguments; key is fixed, hashing c, a and the suffix during field initialization.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class MusicRequest extends BaseRequest {
    public String c = "index";
    public String a = "music";
    public String key = MD5Util.GetMD5Code(c + a + "SIGN_SALT_PLACEHOLDER");
}
