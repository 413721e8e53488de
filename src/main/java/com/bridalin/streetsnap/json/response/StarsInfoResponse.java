/*
 * Holds a data list of StarsInfoModel entries on top of the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.StarsInfoModel;

import java.util.List;

/**
 * 明星资料信息
 */
public class StarsInfoResponse extends BaseResponse {

	public List<StarsInfoModel> data;

}
