/*
 * Holds a column list of NewChildrenModel entries beside the shared fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.NewChildrenModel;

import java.util.List;

public class NewChildrenResponse extends BaseResponse {
	public List<NewChildrenModel> column ;
}
