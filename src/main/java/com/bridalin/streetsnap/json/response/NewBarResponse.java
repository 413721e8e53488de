/*
 * Holds a data list of NewBarModel entries on top of the shared fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.NewBarModel;

import java.util.List;

public class NewBarResponse extends BaseResponse {
	public List<NewBarModel> data ;
}
