/*
 * Only page varies; count is fixed at 500 before the constructor runs, so page 2 signs
 * "starsearch2500" followed by the suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class StarsSearchRequest extends BaseRequest {
    public String c = "star";
    public String a = "search";
    public int count = 500;
    public int page;
    public String key;

    public StarsSearchRequest(int page) {
        this.page = page;
        this.key = MD5Util.GetMD5Code(c
                + a + page + count + "SIGN_SALT_PLACEHOLDER");
    }
}
