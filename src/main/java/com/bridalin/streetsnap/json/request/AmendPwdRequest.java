/*
 * Holds the fields for a password change and signs them on construction: key hashes c, a, uid, the
 * old and new passwords, then a fixed suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class AmendPwdRequest extends BaseRequest {
    public String c = "login";
    public String a = "updateinfo";
    public int uid;
    public String oldpassword;
    public String newpassword;
    public String key;

    public AmendPwdRequest(int uid, String oldpwd, String newpwd) {
        this.uid = uid;
        this.oldpassword = oldpwd;
        this.newpassword = newpwd;
        this.key = MD5Util.GetMD5Code(c + a + uid + oldpwd + newpwd + "SIGN_SALT_PLACEHOLDER");
    }
}
