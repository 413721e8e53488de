/*
 * Holds a data list of UpdateModel entries on top of the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.UpdateModel;

import java.util.List;

public class UpdateResponse extends BaseResponse {
	/**
	 * 更新日志
	 */
	public List<UpdateModel> data;

}
