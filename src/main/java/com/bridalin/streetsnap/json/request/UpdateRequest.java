/*
 * Takes no arguments; key hashes c, a and the fixed os value "android" together with the suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class UpdateRequest extends BaseRequest {
    public String c = "index";
    public String a = "edition";
    public String os = "android";
    public String key;

    public UpdateRequest() {
        this.key = MD5Util.GetMD5Code(c + a + os + "SIGN_SALT_PLACEHOLDER");
    }
}
