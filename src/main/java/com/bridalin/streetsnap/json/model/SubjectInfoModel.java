/*
 * Holds one topic picture: picture and article ids, image, two picture sizes, title and article
 * link.
 */
package com.bridalin.streetsnap.json.model;

public class SubjectInfoModel {

	public int pic_id;
	public int article_id;
	public String image;
	public String pic_gaoqing;
	public String pic_biaoqing;
	public String title;
	public String pic_article_url;
}
