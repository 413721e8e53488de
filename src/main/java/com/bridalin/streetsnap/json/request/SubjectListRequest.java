/*
 * Pages a list by page and count only; key hashes c, a, page and count, so page 1 and count 10
 * give "specialspecial110".
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class SubjectListRequest extends BaseRequest {
    public String c = "special";
    public String a = "special";
    public int page;
    public int count;
    public String key;

    public SubjectListRequest(int page, int count) {
        this.page = page;
        this.count = count;
        this.key = MD5Util.GetMD5Code(c + a + page + count + "SIGN_SALT_PLACEHOLDER");
    }
}
