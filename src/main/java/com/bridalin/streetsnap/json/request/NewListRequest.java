/*
 * Stores tag, date, page and count, then signs them together with c, a and date_tag.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class NewListRequest extends BaseRequest {
    public int date_tag;
    public String c = "index";
    public String a = "catearticle";
    public int tag;
    public String date;
    public int page;
    public int count;
    public String key;

    public NewListRequest(int tag, String date, int page, int count) {
        this.tag = tag;
        this.date = date;
        this.page = page;
        this.count = count;
        // date_tag is never assigned, so it contributes its default 0: tag 3, date "d", page 1 and
        // count 20 give "indexcatearticle3d0120".
        this.key = MD5Util.GetMD5Code(c + a + tag + date + date_tag + page + count
                + "SIGN_SALT_PLACEHOLDER");
    }
}
