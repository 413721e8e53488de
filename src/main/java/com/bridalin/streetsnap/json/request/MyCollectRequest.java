/*
 * Signs a single uid: key hashes c + a + uid + suffix, so uid 42 yields "usercollec242" before the
 * suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class MyCollectRequest extends BaseRequest {
    public String c = "user";
    public String a = "collec2";
    public int uid;
    public String key;

    public MyCollectRequest(int uid ) {
        this.uid = uid;
        this.key = MD5Util.GetMD5Code(c + a + uid + "SIGN_SALT_PLACEHOLDER");
    }
}
