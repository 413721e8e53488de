/*
 * Carries the content, images and ip of a comment on article_id by uid, and signs every field on
 * construction.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class PhotoCommentRequest extends BaseRequest {
    public String c = "pic";
    public String a = "comment";
    public int article_id;
    public int uid;
    public String content;
    public String content2;
    public String images;
    public String ip;
    public String key;

    public PhotoCommentRequest(int article_id, int uid, String content, String content2, String images, String ip) {
        this.article_id = article_id;
        this.uid = uid;
        this.content = content;
        this.content2 = content2;
        this.images = images;
        this.ip = ip;
        // All six arguments go into the hash in argument order; a null content, content2, images
        // or ip is concatenated as "null", so its key differs from one built with an empty string.
        this.key = MD5Util.GetMD5Code(c + a + article_id + uid + content + content2 + images + ip
                + "SIGN_SALT_PLACEHOLDER");
    }
}
