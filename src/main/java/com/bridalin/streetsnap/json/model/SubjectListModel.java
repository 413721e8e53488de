/*
 * Holds one topic list entry: ids, ranking and article-jump flags, like count, dates and weekday,
 * and picture with picture count. It also holds the type, created and pushed times, title,
 * description, link and column id.
 */
package com.bridalin.streetsnap.json.model;

public class SubjectListModel {

	public int spec_id;
	public int spec_bangdan;//1.设计师榜单 2.男神排行
	public int spec_article;//是否需要跳转到文章内页
	public int like_num; //喜欢数量
	public String date;
	public String dateorder;
	public String week;
	public String pic;
	/**
	 * Unlike the int counts elsewhere, this count is a String.
	 */
	public String pic_num;
	public int spec_type;//专题类型 0，专题列表显示1为专题列表新闻专题2设计师榜单，3男神排行。链接为图片
	public String spec_createtime;
	public String spec_pusedtime;
	public String spec_title;
	public String spec_desc;
	public String spec_url;

	public int udtclassid;

}
