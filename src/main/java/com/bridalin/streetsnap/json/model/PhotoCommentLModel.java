/*
 * Holds one comment on an object: the commenter's id, name and picture, the comment text and time,
 * the IP and the floor number.
 */
package com.bridalin.streetsnap.json.model;

public class PhotoCommentLModel {

	public int uid;
	public int object_id;
	public int comment_id;
	public String username;
	public String userpic;
	public String date;
	public String content;
	public String ip;
	public String content2;//暂无
	public int floor_num;
}
