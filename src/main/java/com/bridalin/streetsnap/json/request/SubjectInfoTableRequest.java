/*
 * Signs a single votesid: key hashes c, a and votesid, so votesid 9 gives "specialvotes9" before
 * the suffix.
 */
package com.bridalin.streetsnap.json.request;

import com.bridalin.streetsnap.utils.MD5Util;

public class SubjectInfoTableRequest extends BaseRequest {
    public String c = "special";
    public String a = "votes";
    public int votesid;
    public String key;

    public SubjectInfoTableRequest(int votesid) {
        this.votesid = votesid;
        this.key = MD5Util.GetMD5Code(c + a + votesid + "SIGN_SALT_PLACEHOLDER");
    }
}
