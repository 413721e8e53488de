/*
 * A content list of UserNoticeModel entries plus a date string, the same shape as
 * UserLoveResponse.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.UserNoticeModel;

import java.util.List;

public class UserNoticeResponse extends BaseResponse {
	public List<UserNoticeModel> content ;
	public String date ;

}
