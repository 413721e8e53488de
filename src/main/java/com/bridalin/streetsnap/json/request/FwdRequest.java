/*
 * Holds one email and signs it: key hashes c, a, email and the fixed suffix, and a null email
 * contributes the text "null".
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class FwdRequest extends BaseRequest {
    public String c = "login";
    public String a = "getpassword";
    public String email;
    public String key;

    public FwdRequest(String email) {
        this.email = email;
        this.key = MD5Util.GetMD5Code(c + a + email + "SIGN_SALT_PLACEHOLDER");
    }
}
