/*
 * Holds a data list of StarsHomeModel entries on top of the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.StarsHomeModel;

import java.util.List;

/**
 * 明星主页
 */
public class StarsHomeResponse extends BaseResponse {

	public List<StarsHomeModel> data;

}
