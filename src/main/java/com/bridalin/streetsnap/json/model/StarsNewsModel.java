package com.bridalin.streetsnap.json.model;

/**
 * Holds one news article summary in two image qualities.
 */
public class StarsNewsModel {

	public String pic_gaoqing; // 高清
	public String pic_biaoqing; // 标清图
	public String title; // 标题
	public String digest; // -文章描述暂无
	public int document_id; // 相对id
	public int udtclassid; // 栏目id
	public int pic_num; // 图片数量
	public String dateorder; // 时间
	public String url; // 暂无

}
