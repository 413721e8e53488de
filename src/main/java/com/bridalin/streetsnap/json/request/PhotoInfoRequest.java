/*
 * Signs picid, then uid, after c and a; picid 100 and uid 5 yield "indexphoto1005" followed by the
 * suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class PhotoInfoRequest extends BaseRequest {
    public String c = "index";
    public String a = "photo";
    public int picid;
    public int uid;
    public String key;

    public PhotoInfoRequest(int picid, int uid) {
        this.picid = picid;
        this.uid = uid;
        this.key = MD5Util.GetMD5Code(c + a + picid + uid + "SIGN_SALT_PLACEHOLDER");
    }
}
