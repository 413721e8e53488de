/*
 * Maps one user_table row to Java fields and back: the Cursor constructor fills the fields from
 * the current row, and toContentValues builds a row for insert or update. It has the same columns
 * and keys as HistoryModel, and only TABLE_NAME differs, so values built by one can be stored in
 * the other's table.
 */
package com.bridalin.streetsnap.json.model;

import android.database.Cursor;

public class StarsSearchModel {

	public static final String TABLE_NAME = "user_table";
	public static final String ID = "id";
	public static final String TAG_ID = "tag_id";
	public static final String AVATAR_URL = "avatar_url";
	public static final String DATE = "date";
	public static final String PINYIN_EN = "pinyin_en";
	public static final String PINYIN_CH = "pinyin_ch";
	public static final String STARTYPES = "startypes";
	public static final String NAME_CH = "name_ch";
	public static final String NAME_EN = "name_en";

	/**
	 * Lists every column the Cursor constructor reads, so a query using it supplies all of them.
	 */
	public static final String[] projection = { ID, TAG_ID, AVATAR_URL, DATE,
			PINYIN_EN, PINYIN_CH, STARTYPES, NAME_CH, NAME_EN };

	public int id;
	public int tag_id;
	public String avatar_url;
	public String date;
	public String pinyin_en;
	public String pinyin_ch;
	public String startypes;
	public String name_ch;
	public String name_en;
	
	public StarsSearchModel() {
		
	}
	
   /**
    * The cursor must already sit on a row that holds all nine columns; this constructor does not
    * move it.
    */
   public StarsSearchModel(Cursor c) {
	   this.id = c.getInt(c.getColumnIndex(ID));
	   this.tag_id = c.getInt(c.getColumnIndex(TAG_ID));
	   this.avatar_url = c.getString(c.getColumnIndex(AVATAR_URL));
	   this.date = c.getString(c.getColumnIndex(DATE));
	   this.pinyin_en = c.getString(c.getColumnIndex(PINYIN_EN));
	   this.pinyin_ch = c.getString(c.getColumnIndex(PINYIN_CH));
	   this.startypes = c.getString(c.getColumnIndex(STARTYPES));
	   this.name_ch = c.getString(c.getColumnIndex(NAME_CH));
	   this.name_en = c.getString(c.getColumnIndex(NAME_EN));   			
   }
   
	/**
	 * Includes id, so an insert stores this field's value, 0 if it was never set, instead of
	 * leaving the column out.
	 */
	public android.content.ContentValues toContentValues() {
		android.content.ContentValues cv = new android.content.ContentValues();
		cv.put(ID, this.id);
		cv.put(TAG_ID, this.tag_id);
		cv.put(AVATAR_URL, this.avatar_url);
		cv.put(DATE, this.date);
		cv.put(PINYIN_EN, this.pinyin_en);
		cv.put(PINYIN_CH, this.pinyin_ch);
		cv.put(STARTYPES, this.startypes);
		cv.put(NAME_CH, this.name_ch);
		cv.put(NAME_EN, this.name_en);
		return cv;
	}

}
