/*
 * The constructor takes (starid, uid), and key hashes them in that same order after "star" and
 * "street2", so 6 and 42 give "starstreet2642".
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class StarsWebNewRequest extends BaseRequest {
    public String c = "star";
    public String a = "street2";
    public int uid;
    public int starid;
    public String key;

    public StarsWebNewRequest(int starid, int uid) {
        this.uid = uid;
        this.starid = starid;
        this.key = MD5Util.GetMD5Code(c + a + starid + uid + "SIGN_SALT_PLACEHOLDER");
    }
}
