package com.bridalin.streetsnap.json.model;

/**
 * Holds the data for one banner or ad entry, filled from the JSON fields of the same names.
 */
public class NewBarModel {

	public String title; //标题
	public String sub_title;//副标题
	public String pic;  //活动图片
	public String focus_url;//轮播图片下地址
	public String focus_img;//轮播图片地址
	public int focus_type; //1为专题，2为二维码
	
	public String ad_url; //广告跳转图片地址
	public String ad_title;//广告显示标题
	public String ad_redirect;//广告跳转地址
	
	public int spec_id;
	public int spec_pushed;
	public int spec_bangdan;//1.设计师榜单 2.男神排行
	public int spec_article;//是否需要跳转到文章内页
}
