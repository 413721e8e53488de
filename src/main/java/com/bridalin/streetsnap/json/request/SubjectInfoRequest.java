/*
 * Pages entries of one article_id; key hashes c, a, article_id, page and count, so article 5, page
 * 1 and count 20 append "5120" to "specialpubu".
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class SubjectInfoRequest extends BaseRequest {
    public String c = "special";
    public String a = "pubu";
    public int page;
    public int count;
    public int article_id;
    public String key;

    public SubjectInfoRequest(int article_id, int page, int count) {
        this.page = page;
        this.count = count;
        this.article_id = article_id;
        this.key = MD5Util.GetMD5Code(c + a + article_id + page + count + "SIGN_SALT_PLACEHOLDER");
    }
}
