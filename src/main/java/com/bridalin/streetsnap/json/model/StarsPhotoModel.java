package com.bridalin.streetsnap.json.model;

/**
 * Holds one photo and the article it belongs to.
 */
public class StarsPhotoModel {

	public String date; // 时间
	public String pic_url; // 图片地址
	public String title; // 标题
	public int article_id; // 文章id
	public String pic_gaoqing; // 暂无
	public String pic_biaoqing; // 暂无
}
