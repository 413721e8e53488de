/*
 * Subject detail with titles, digest, time and dateorder strings, document and class ids, content,
 * picture count and picture, and a pic_list of SubjectInfoModel entries.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.SubjectInfoModel;

import java.util.List;

public class SubjectInfoResponse extends BaseResponse {
	public String title;
	public String new_title;
	public String digest;
	public String time;
	public String dateorder;
	public int document_id;
	public int udtclassid;
	public String content;
	/**
	 * This count is its own field; nothing here ties it to the size of pic_list.
	 */
	public int pic_num;
	public String article_pic;
	public List<SubjectInfoModel> pic_list;
	public String article_url;
}
