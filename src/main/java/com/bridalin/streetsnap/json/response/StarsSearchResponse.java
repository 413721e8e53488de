/*
 * Holds a data list of StarsSearchModel entries on top of the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.StarsSearchModel;

import java.util.List;

/**
 * 明星搜索
 */
public class StarsSearchResponse extends BaseResponse {
	public List<StarsSearchModel> data;

}
