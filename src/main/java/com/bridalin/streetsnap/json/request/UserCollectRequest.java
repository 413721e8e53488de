/*
 * Pages items by uid; key hashes c, a, uid, page and count, so uid 3, page 1 and count 20 give
 * "usercollec3120".
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class UserCollectRequest extends BaseRequest {
    public String c = "user";
    public String a = "collec";
    public int uid;
    public int page;
    public int count;
    public String key;

    public UserCollectRequest(int uid, int page, int count) {
        this.uid = uid;
        this.page = page;
        this.count = count;
        this.key = MD5Util.GetMD5Code(c + a + uid + page + count + "SIGN_SALT_PLACEHOLDER");
    }
}
