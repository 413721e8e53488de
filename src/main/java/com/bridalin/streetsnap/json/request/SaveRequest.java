/*
 * Carries uid, comment_id and type; key hashes them in constructor order after "user" and
 * "savereport", so 4, 17 and 2 append "4172" before the suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class SaveRequest extends BaseRequest {
    public String c = "user";
    public String a = "savereport";
    public int uid;
    public int comment_id;
    public int type;
    public String key;

    public SaveRequest(int uid, int comment_id,int type) {
        this.uid = uid;
        this.comment_id = comment_id;
        this.type = type;
        this.key = MD5Util.GetMD5Code(c + a + uid + comment_id + type + "SIGN_SALT_PLACEHOLDER");
    }
}
