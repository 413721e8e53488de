/*
 * Holds a data list of StarsPhotoModel entries on top of the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.StarsPhotoModel;

import java.util.List;

/**
 * 明星图片
 */
public class StarsPhotoResponse extends BaseResponse {
	public List<StarsPhotoModel> data;

}
