/*
 * Holds one celebrity entry for a user: celebrity and tag ids, names, avatar and date.
 */
package com.bridalin.streetsnap.json.model;

public class UserNoticeModel {

	public int celebrity_id; //文件id
	public int tag_id; // tagid
	public String name_ch;
	public String name_en;
	public String avatar; // 标清头像
	public String date; // 时间
}
