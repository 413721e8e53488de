/*
 * Pages a list selected by id; key hashes c, a, id, page and count, so id 2, page 1 and count 30
 * append "2130" to "starstartype".
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class StarsListRequest extends BaseRequest {
    public String c = "star";
    public String a = "startype";
    public int id;
    public int page;
    public int count;
    public String key;

    public StarsListRequest(int id, int page, int count) {
        this.id = id;
        this.page = page;
        this.count = count;
        this.key = MD5Util.GetMD5Code(c + a + id + page + count + "SIGN_SALT_PLACEHOLDER");
    }
}
