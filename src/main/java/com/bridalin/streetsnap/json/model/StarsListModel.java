/*
 * Holds one star in a list: ids, names, pinyin, linked article id and two avatar fields.
 */
package com.bridalin.streetsnap.json.model;

public class StarsListModel {

	public int id;
	public String name_ch; // 名字
	public String name_en;
	public String avatar; // 头像
	public String pinyin;
	public int tag_id; // tab_id
	public int topic_id; // 文章id
	public String avatar_url; // 头像
}
