/*
 * The constructor takes (uid, pic_id, type), and key hashes them in that order after c and a; uid
 * 12, pic_id 3 and type 1 join as "1231" with no separators.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class PhotoCollectRequest extends BaseRequest {
    public String c = "pic";
    public String a = "collect";
    public int uid;
    public int type;
    public int pic_id;
    public String key;

    public PhotoCollectRequest(int uid, int pic_id,int type) {
        this.uid = uid;
        this.type = type;
        this.pic_id = pic_id;
        this.key = MD5Util.GetMD5Code(c + a + uid + pic_id + type + "SIGN_SALT_PLACEHOLDER");
    }
}
