/*
 * Takes (uid, pic_id, type) and hashes them in that same order after "pic" and "likepic"; the
 * numbers are joined as decimal text without separators.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class PhotoLoveRequset extends BaseRequest {
    public String c = "pic";
    public String a = "likepic";
    public int uid;
    public int pic_id;
    public int type;
    public String key;

    public PhotoLoveRequset(int uid, int pic_id,int type) {
        this.uid = uid;
        this.pic_id = pic_id;
        this.type = type;
        this.key = MD5Util.GetMD5Code(c + a + uid + pic_id + type + "SIGN_SALT_PLACEHOLDER");
    }
}
