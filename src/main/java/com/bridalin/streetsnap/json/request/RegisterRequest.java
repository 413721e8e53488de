/*
 * Stores the username argument in the field name; key hashes c, a, username, pwd, email and source
 * in that order, with source appended as decimal text.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class RegisterRequest extends BaseRequest {
    public String c = "login";
    public String a = "register";
    public String name;
    public String password;
    public String email;
    public int source;
    public String key;

    public RegisterRequest(String username, String pwd, String email, int source) {
        this.name = username;
        this.password = pwd;
        this.email = email;
        this.source = source;
        this.key = MD5Util.GetMD5Code(c + a + username + pwd + email + source + "SIGN_SALT_PLACEHOLDER");
    }
}
