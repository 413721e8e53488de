/*
 * Holds one star's profile: ids, Chinese and English names, two avatar sizes, fan count,
 * description, linked article id and day count.
 */
package com.bridalin.streetsnap.json.model;

public class StarsInfoModel {

	public int id;
	public int tag_id;
	public String name_ch;
	public String name_en;
	public String avatar;
	public int fensi; // 粉丝
	public String desc; // 介绍
	public int topic_id; // 文章id
	public String avatar_640; // 640头像
	public int day_now; // 距离上镜
	public String avatar_url;// 暂无
}
