/*
 * Holds one item a user collected: article id as a String, star id, title, star avatar and names,
 * two picture sizes, picture id and date.
 */
package com.bridalin.streetsnap.json.model;

import java.io.Serializable;

public class UserCollectModel implements Serializable {

	public String article_id;
	public int starid;
	public String title;
	public String avatar;
	public String name_ch;
	public String name_en;
	public String pic_biaoqing;
	public String pic_gaoqing;
	public int pic_id;
	public String date;

	
}
