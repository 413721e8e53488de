/*
 * Carries starid, uid and type for one star and signs them on construction.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class StarsNoticeRequest extends BaseRequest {
    public String c = "star";
    public String a = "userlove";
    public int starid;
    public int uid;
    public int type;
    public String key;

    public StarsNoticeRequest(int starid, int uid, int type) {
        this.uid = uid;
        this.starid = starid;
        this.type = type;
        // The hash order is uid, starid, type, which differs from the constructor's argument order
        // (starid, uid, type).
        this.key = MD5Util.GetMD5Code(c + a + uid + starid + type + "SIGN_SALT_PLACEHOLDER");
    }
}
