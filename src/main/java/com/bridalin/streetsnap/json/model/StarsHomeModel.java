/*
 * Holds one home-page section: its category fields, identity, gender and region, plus a left and a
 * right entry. Each entry has a star id, tag id, names, avatar and show_ value, and only the right
 * entry carries a topic id.
 */
package com.bridalin.streetsnap.json.model;

public class StarsHomeModel {

	public int cate_id; // 当前版块类型 可能值：0 城市, 1 明星，2 其他
	public String identity;
	public int gender;
	public String category_name;
	public String category_img;
	public String region;
	public int right_starid;
	public int right_tag_id;
	public int right_topic_id;
	public String right_name_ch;
	public String right_name_en;
	public String right_avatar;
	public String show_right;
	public int left_starid;
	public int left_tag_id;
	public String left_name_ch;
	public String left_name_en;
	public String left_avatar;
	public String show_left;

}
