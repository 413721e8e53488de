/*
 * Holds a PhotoInfosModel content list, the same shape as MyCollectResponse.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.PhotoInfosModel;

import java.util.List;

public class MyLoveResponse extends BaseResponse {
	public List<PhotoInfosModel> content;
}
