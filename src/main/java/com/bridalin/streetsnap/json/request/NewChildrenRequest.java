/*
 * Takes no arguments; its key, computed during field initialization, hashes only c, a and the
 * suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class NewChildrenRequest extends BaseRequest {
    public String c = "index";
    public String a = "cate";
    public String key = MD5Util.GetMD5Code(c + a + "SIGN_SALT_PLACEHOLDER");
}
