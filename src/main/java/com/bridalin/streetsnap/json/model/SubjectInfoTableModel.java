/*
 * Holds one topic article's details: its star's id, names and avatar, two day strings, title, four
 * picture links, article link, comment count and picture id.
 */
package com.bridalin.streetsnap.json.model;

import java.io.Serializable;

public class SubjectInfoTableModel implements Serializable {

	public int article_id;
	public int star_id;
	public String star_ch;
	public String avatar;
	public String star_en;
	public String day_up;
	public String day_now;
	public String title;
	public String pic_gaoqing;
	public String pic_biaoqing;
	public String datu_gaoqing;
	public String datu_biqoqing;
	public String article_url;
	public int comment_num;
	public int pic_id;
}
