/*
 * Holds one article list entry: document id, title, dates and weekday, two picture sizes, source
 * link, picture and like counts, and a category tag.
 */
package com.bridalin.streetsnap.json.model;

public class NewListModel {

	public int document_id;
	public String title;
	public String date;
	public String orderdate;
	public String week;
	public String pic_gaoqing;
	public String pic_biaoqing;
	public String origin_url;
	public int pic_count;
	public int love_count;
	public int app_tag;//0首页1城市2娱乐3热图4品牌5男神6设计师榜单7射友上报8出游9摄影10美食11萌宠12校园
	public String app_tag_name;
}
