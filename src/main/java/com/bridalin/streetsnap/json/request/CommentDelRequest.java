/*
 * Carries cid and aid; key hashes c + a + cid + aid + the fixed suffix, so cid 5 and aid 12 become
 * "picdelcomment512" before the suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class CommentDelRequest extends BaseRequest {
    public String c = "pic";
    public String a = "delcomment";
    public int cid;
    public int aid;
    public String key;

    public CommentDelRequest(int cid, int aid) {
        this.cid = cid;
        this.aid = aid;
        this.key = MD5Util.GetMD5Code(c + a + cid + aid + "SIGN_SALT_PLACEHOLDER");
    }
}
