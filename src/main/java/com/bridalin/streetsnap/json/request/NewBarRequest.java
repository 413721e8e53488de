/*
 * Carries app_version, but key hashes only c, a and the suffix, so key is the same for every
 * app_version value.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class NewBarRequest extends BaseRequest {
    public String c = "index";
    public String a = "especially";
    public String app_version;
    public String key;

    public NewBarRequest(String app_version) {
        this.app_version = app_version;
        this.key = MD5Util.GetMD5Code(c + a + "SIGN_SALT_PLACEHOLDER");
    }
}
