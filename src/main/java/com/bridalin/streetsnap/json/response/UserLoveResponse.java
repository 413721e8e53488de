/*
 * A content list of UserLoveModel entries plus a date string, the same shape as
 * UserCollectResponse.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.UserLoveModel;

import java.util.List;

public class UserLoveResponse extends BaseResponse {
	public List<UserLoveModel> content ;
	public String date ;
}
