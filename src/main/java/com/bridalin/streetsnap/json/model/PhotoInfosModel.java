package com.bridalin.streetsnap.json.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so any change to its fields alters the default one and breaks
 * reading back objects stored before the change.
 */
public class PhotoInfosModel implements Serializable {

	public int id;
	public int pic_id;// ID
	public int article_id;// 文章id
	public String title;// 文章标题
	public String doc_title;
	public String image;
	public String pic_gaoqing;// 高清大图
	public String pic_biaoqing;// 标清大图
	public String datu_gaoqing;// 高清大图
	public String datu_biaoqing;// 标清大图
	public String name_ch;// 明星名字
	public String name_en;// 暂无
	public String article_url;// 文章地址
	public boolean is_open;
	public String starid;
	public String avatar;// 头像
	/**
	 * Read as a flag for whether the item is collected.
	 */
	public int collec_panduan; // 是否收藏
	public int like_panduan; // 是否点过赞

	public int like_num;
}
