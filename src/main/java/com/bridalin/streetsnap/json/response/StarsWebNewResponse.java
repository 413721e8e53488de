/*
 * Holds a data list that reuses the PhotoInfosModel entry type.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.PhotoInfosModel;

import java.util.List;

public class StarsWebNewResponse extends BaseResponse {
	public List<PhotoInfosModel> data;
}
