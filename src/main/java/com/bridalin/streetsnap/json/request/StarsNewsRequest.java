/*
 * Pages items for one starid; key concatenates c, a, starid, page and count, so starid 6, page 3
 * and count 10 yield "starzixun6310" before the suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class StarsNewsRequest extends BaseRequest {
    public String c = "star";
    public String a = "zixun";
    public int starid;
    public int page;
    public int count;
    public String key;

    public StarsNewsRequest(int starid, int page, int count) {
        this.starid = starid;
        this.page = page;
        this.count = count;
        this.key = MD5Util.GetMD5Code(c + a + starid + page + count + "SIGN_SALT_PLACEHOLDER");
    }
}
