/*
 * Gallery response with counts, title, article path and udtclassid, plus the tuji list of
 * PhotoInfosModel entries.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.PhotoInfosModel;

import java.util.List;

/**
 * 大图接口
 */
public class PhotoInfosResponse extends BaseResponse{
	
	/**
	 * love_count is a String, while collec_count and pic_num are ints.
	 */
	public String love_count;  //喜欢数量
	public String title; //描述
	public int collec_count; //收藏数量
	public int pic_num; //图片数量
	public String article_url; //路径
	public String udtclassid;  //主题ID
	public List<PhotoInfosModel> tuji;
	

	
}
