/*
 * Has no c or a fields; key hashes the literal prefix "loginregister3" followed by uid, name,
 * avatar, tag and the suffix, and uid here is a String.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class LoginRequest extends BaseRequest {
    public String uid;
    public String name;
    public String avatar;
    public String tag;
    public String key;

    public LoginRequest(String uid, String name, String avatar, String tag) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.tag = tag;
        this.key = MD5Util.GetMD5Code("loginregister3" + uid + name + avatar + tag + "SIGN_SALT_PLACEHOLDER");
    }
}
