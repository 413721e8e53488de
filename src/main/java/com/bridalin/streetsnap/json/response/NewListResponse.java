/*
 * A content list of NewListModel entries, plus a date string, on top of the shared fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.NewListModel;

import java.util.List;

public class NewListResponse extends BaseResponse {
	public List<NewListModel> content ;
	public String date ;

}
