/*
 * Carries picid, uid and type and signs them on construction.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class StateRequest extends BaseRequest {
    public String c = "user";
    public String a = "panduan";
    public int uid;
    public int picid;
    public int type;
    public String key;

    public StateRequest(int picid, int uid, int type) {
        this.uid = uid;
        this.picid = picid;
        this.type = type;
        // Hashes uid, picid, type in that order, not in the constructor's order (picid, uid,
        // type).
        this.key = MD5Util.GetMD5Code(c + a + uid + picid + type + "SIGN_SALT_PLACEHOLDER");

    }
}
