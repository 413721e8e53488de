/*
 * Carries article_id, uid and a String channel; key hashes c, a, article_id, uid and channel in
 * that order, and a null channel is rendered as "null".
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class PhotoInfosRequest extends BaseRequest {
    public String c = "index";
    public String a = "photos";
    public int article_id;
    public int uid;
    public String channel;
    public String key;

    public PhotoInfosRequest(int article_id, int uid, String channel) {
        this.article_id = article_id;
        this.uid = uid;
        this.channel = channel;
        this.key = MD5Util.GetMD5Code(c + a + article_id + uid + channel + "SIGN_SALT_PLACEHOLDER");
    }
}
