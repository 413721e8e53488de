/*
 * A content list of UserCollectModel entries, plus a date string, on top of the shared fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.UserCollectModel;

import java.util.List;

public class UserCollectResponse extends BaseResponse {
	public List<UserCollectModel> content ;
	public String date ;
}
