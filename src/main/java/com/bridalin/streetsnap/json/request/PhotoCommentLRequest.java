/*
 * Pages comments on article_id; key hashes c, a, article_id, page and pagenum, so article 8, page
 * 2 and pagenum 10 add "8210" after "picgetcomment".
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class PhotoCommentLRequest extends BaseRequest {
    public String c = "pic";
    public String a = "getcomment";
    public int article_id;
    public int page;
    public int pagenum;
    public String key;

    public PhotoCommentLRequest(int article_id, int page, int pagenum) {
        this.article_id = article_id;
        this.page = page;
        this.pagenum = pagenum;
        this.key = MD5Util.GetMD5Code(c + a + article_id + page + pagenum + "SIGN_SALT_PLACEHOLDER");
    }
}
