package com.bridalin.streetsnap.json.model;

/**
 * article_id is used for article lists and pic_id for picture lists.
 */
public class UserLoveModel {

	public int article_id; // 文件id(文件列表)
	public String pic_biaoqing; // 标清
	public String pic_gaoqing; // 高清
	public String title; // 标题
	public String date; // 时间
	public int pic_id; // 图片id(图片列表)
}
