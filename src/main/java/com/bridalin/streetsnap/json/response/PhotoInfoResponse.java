/*
 * Flat photo detail: titles, article link and id, like and collect counts with their matching
 * panduan flags, date, image and avatar strings, names, star ids and two picture strings.
 */
package com.bridalin.streetsnap.json.response;

public class PhotoInfoResponse extends BaseResponse {
	public String title ;
	public String doc_title ;
	public String article_url ;
	/**
	 * Counterpart of like_panduan for collecting; it sits beside collec_num.
	 */
	public int collec_panduan;
	public int article_id ;
	public int like_num ; // 爱心点数 
	public int like_panduan ; // 爱心点亮
	public int collec_num ;
	public String date ; // 发布时间 
	public String image;
	public String avatar;
	public String name_ch;
	public String name_en;
	public String star_tag_id;
	public String starid;
	public String pic_gaoqing;
	public String pic_biaoqing;
}
