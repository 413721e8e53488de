/*
 * Signs one uid; key hashes c, a and the decimal uid, so uid 7 gives "usermyself7" followed by the
 * suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class MyInfoRequest extends BaseRequest {
    public String c = "user";
    public String a = "myself";
    public int uid;
    public String key;

    public MyInfoRequest(int uid) {
        this.uid = uid;
        this.key = MD5Util.GetMD5Code(c + a + uid + "SIGN_SALT_PLACEHOLDER");
    }
}
