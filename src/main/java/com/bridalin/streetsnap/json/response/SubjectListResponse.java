/*
 * Holds a data list of SubjectListModel entries beside the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.SubjectListModel;

import java.util.List;

public class SubjectListResponse extends BaseResponse {
	/**
	 * 主题列表
	 */
	public List<SubjectListModel> data ;
}
