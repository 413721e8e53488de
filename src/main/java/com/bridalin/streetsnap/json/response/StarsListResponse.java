/*
 * Holds a data list of StarsListModel entries on top of the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.StarsListModel;

import java.util.List;

/**
 * 明星列表
 */
public class StarsListResponse extends BaseResponse {
	public List<StarsListModel> data;

}
