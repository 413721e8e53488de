/*
 * Holds one column entry: its numeric id, its image and its display name.
 */
package com.bridalin.streetsnap.json.model;

public class NewChildrenModel {

	public int id;
	public String column_img;
	public String column_name;
}
