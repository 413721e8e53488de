/*
 * Packages a message with contact and device details; the constructor stores all six arguments,
 * then derives key from some of them.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class FeedbackRequest extends BaseRequest {
    public String c = "login";
    public String a = "savequestion";
    public int uid;
    public String contact;
    public String content;
    public String os;
    public String model;
    public String version;
    public String key;

    public FeedbackRequest(int uid, String contact, String content, String os, String model, String version) {
        this.uid = uid;
        this.contact = contact;
        this.content = content;
        this.os = os;
        this.model = model;
        this.version = version;
        // Only c, a, uid, contact and content enter the hash; os, model and version are sent
        // unsigned, so changing them leaves key unchanged.
        this.key = MD5Util.GetMD5Code(c + a + uid + contact + content + "SIGN_SALT_PLACEHOLDER");
    }
}
