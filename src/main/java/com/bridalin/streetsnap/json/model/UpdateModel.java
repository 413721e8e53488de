package com.bridalin.streetsnap.json.model;

/**
 * Holds update information from the server: description, title, version and address.
 */
public class UpdateModel {

	/**
	 * content 描述
	 * title 标题 （区分）  
	 * version 版本号
	 * url 地址
	 */
	
	public String content;
	public String title;
	public String version;
	public String url;
}
