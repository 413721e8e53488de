/*
 * Sends device and app details with a user_id, signed under the literal prefix "statstartup"
 * instead of c and a fields.
 */
package com.bridalin.streetsnap.json.request;

import android.os.Build;

import com.bridalin.streetsnap.utils.MD5Util;

public class TokenRequest extends BaseRequest {
    public String system = "android";
    /**
     * Appending "" turns a null RELEASE into the text "null".
     */
    public String sys_version = Build.VERSION.RELEASE + "";
    public String udid;
    public String model;
    public String app_version;
    public int user_id;
    public String key;

    public TokenRequest(String udid, String model, String appversion, int user_id) {
        this.udid = udid;
        this.model = model;
        this.app_version = appversion;

        this.user_id = user_id;

        // system and sys_version are set before the constructor body runs, so their values enter
        // the hash between model and appversion.
        this.key = MD5Util.GetMD5Code("statstartup" + udid + model + system + sys_version + appversion + user_id
                + "SIGN_SALT_PLACEHOLDER");
    }
}
