/*
 * Maps one music_table row to Java fields and back: the Cursor constructor reads the current row,
 * and toContentValues builds a row for insert or update. Both directions and the projection share
 * the column-name constants, so renaming a column touches only one constant.
 */
package com.bridalin.streetsnap.json.model;

import android.database.Cursor;

public class MusicModel {

	public static final String TABLE_NAME = "music_table";

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String AUTHORNAME = "authorname";
	public static final String STYLE = "style";
	public static final String FILE_URL = "file_url";
	public static final String UPLOADTIME = "uploadtime";
	public static final String MODIFYTIME = "modifytime";
	public static final String MUSIC_ADDR = "music_addr";
	public static final String MUSIC_LONGTIME = "music_longtime";

	/**
	 * Names every column the Cursor constructor reads, so a query built with it supplies all of
	 * them.
	 */
	public static final String[] projection = { ID, NAME, AUTHORNAME, STYLE,
			FILE_URL, UPLOADTIME, MODIFYTIME, MUSIC_ADDR, MUSIC_LONGTIME };
	public int id;
	public String name;
	public String authorname;
	public String style;
	public String file_url;
	public String uploadtime;
	public String modifytime;
	public String music_addr;
	public int music_longtime;

	public MusicModel() {

	}

	/**
	 * The cursor must already be on a row that holds all nine columns. id and music_longtime are
	 * read as ints and the rest as strings, so the column types must allow that.
	 */
	public MusicModel(Cursor c) {
		this.id = c.getInt(c.getColumnIndex(ID));
		this.name = c.getString(c.getColumnIndex(NAME));
		this.authorname = c.getString(c.getColumnIndex(AUTHORNAME));
		this.style = c.getString(c.getColumnIndex(STYLE));
		this.file_url = c.getString(c.getColumnIndex(FILE_URL));
		this.uploadtime = c.getString(c.getColumnIndex(UPLOADTIME));
		this.modifytime = c.getString(c.getColumnIndex(MODIFYTIME));
		this.music_addr = c.getString(c.getColumnIndex(MUSIC_ADDR));
		this.music_longtime = c.getInt(c.getColumnIndex(MUSIC_LONGTIME));
	}

	/**
	 * Includes id, so an insert stores this field's value, 0 if it was never set, instead of
	 * leaving the column out.
	 */
	public android.content.ContentValues toContentValues() {
		android.content.ContentValues cv = new android.content.ContentValues();
		cv.put(ID, this.id);
		cv.put(NAME, this.name);
		cv.put(AUTHORNAME, this.authorname);
		cv.put(STYLE, this.style);
		cv.put(FILE_URL, this.file_url);
		cv.put(UPLOADTIME, this.uploadtime);
		cv.put(MODIFYTIME, this.modifytime);
		cv.put(MUSIC_ADDR, this.music_addr);
		cv.put(MUSIC_LONGTIME, this.music_longtime);
		return cv;
	}

}
