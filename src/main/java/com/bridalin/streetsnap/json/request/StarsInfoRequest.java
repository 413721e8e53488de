/*
 * Signs one starid: key hashes c, a and starid, so starid 31 gives "stardetails31" followed by the
 * suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class StarsInfoRequest extends BaseRequest {
    public String c = "star";
    public String a = "details";
    public int starid;
    public String key;

    public StarsInfoRequest(int starid) {
        this.starid = starid;
        this.key = MD5Util.GetMD5Code(c + a + starid + "SIGN_SALT_PLACEHOLDER");
    }
}
