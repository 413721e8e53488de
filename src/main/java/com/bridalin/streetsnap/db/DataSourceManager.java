/*
 * Reads and writes the user, history and music tables through one shared DBController, converting
 * rows to model objects and back. Each public save, list or delete method opens the controller,
 * does its work and closes it. The by-id lookups and updateContactsById do neither and rely on the
 * caller holding the controller open. Saves insert a row only when the matching by-id lookup finds
 * no row with that id, so existing rows are never overwritten.
 */
package com.bridalin.streetsnap.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bridalin.streetsnap.json.model.HistoryModel;
import com.bridalin.streetsnap.json.model.MusicModel;
import com.bridalin.streetsnap.json.model.StarsSearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库对单个元素的操作管理类
 */
public class DataSourceManager {

	DBController mDbController;
	Cursor mCursor;

	public DataSourceManager(DBController controller) {
		this.mDbController = controller;
	}

	/**
	 * Created on the first getDbManager call; any controller passed later is ignored.
	 */
	private static DataSourceManager mManager = null;

	public static DataSourceManager getDbManager(DBController controller) {
		if (mManager == null) {
			mManager = new DataSourceManager(controller);
		}
		return mManager;
	}

	public void saveModel(List<StarsSearchModel> list) {
		mDbController.open();
		for (int i = 0; i < list.size(); i++) {
            // Models with id 0 are skipped, as are ids already in user_table; the whole list runs
            // under one open/close pair.
            if (list.get(i).id != 0) {
                ContentValues values = list.get(i).toContentValues();
                if(getCommunityById(list.get(i).id)==0){
                    Log.e("db", "储存:");
                    mDbController.save("user_table", values);
                }
            }
		}
        Log.e("db", "保存列表:"+list.size());
		mDbController.close();
	}
    // returns the id if a row with it already exists, otherwise 0.
	public int getCommunityById(int id) {
        int mode_id = 0;
		if (id != 0) {
            Cursor cursor = mDbController.query(
					"user_table",
                    StarsSearchModel.projection,
					"id=" + id);
			// The query filters on id, so each returned row carries the queried id. Calling
			// moveToFirst before the count check keeps the do-while from reading an empty cursor.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
                    new StarsSearchModel(cursor);
					mode_id = cursor.getInt(cursor.getColumnIndex("id"));
				} while (cursor.moveToNext());
			}
            cursor.close();
		}
		return mode_id;
	}

    //update  contact information
	public void updateContactsById(int id, ContentValues values) {
		// Does not open or close the controller, so the caller must have opened it; nothing is
		// returned even when no row matches.
		mDbController.update("user_table",
				"id=" + id, values);
	}

	public List<StarsSearchModel> getDBList(int tag) {
		List<StarsSearchModel> mList = new ArrayList<StarsSearchModel>();
		mDbController.open();
		Cursor cursor = mDbController.queryAll("user_table",
				StarsSearchModel.projection);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				StarsSearchModel dbModel = new StarsSearchModel(cursor);
                // All rows are read and the tag filter is applied in Java, not in SQL.
                if (dbModel.tag_id == tag)
				    mList.add(dbModel);
			} while (cursor.moveToNext());
		}
        cursor.close();
        mDbController.close();
		return mList;
	}

    /**
     * Same as the tagged overload, but keeps every row.
     */
    public List<StarsSearchModel> getDBList() {
        List<StarsSearchModel> mList = new ArrayList<StarsSearchModel>();
        mDbController.open();
        Cursor cursor = mDbController.queryAll("user_table",
                StarsSearchModel.projection);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                StarsSearchModel dbModel = new StarsSearchModel(cursor);
                    mList.add(dbModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mDbController.close();
        return mList;
    }
    /**
     * 只对表history单个元素的操作
     */
    public void saveHisModel(HistoryModel model) {
        mDbController.open();
        // When a row with the same id already exists it is left unchanged; only a log line is
        // written.
        if (model.id != 0) {
            ContentValues values = model.toContentValues();
            if(getHisById(model.id)==0){
                Log.e("db", "保存历史");
                mDbController.save("history_table", values);
            }else{

                Log.e("db", "更新历史");
            }
        }
        mDbController.close();
    }

    // returns the id if a row with it already exists, otherwise 0.
    public int getHisById(int id) {
        int mode_id = 0;
        if (id != 0) {
            // Same lookup as getCommunityById, but on history_table; only the first row is read,
            // which is enough because every match carries the queried id.
            Cursor cursor = mDbController.query(
                    "history_table",
                    HistoryModel.projection,
                    "id=" + id);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                new HistoryModel(cursor);
                mode_id = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
        }
        return mode_id;
    }

    public List<HistoryModel> getDBHisList() {
        List<HistoryModel> mList = new ArrayList<HistoryModel>();
        mDbController.open();
        Cursor cursor = mDbController.queryAll("history_table",
                HistoryModel.projection);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                HistoryModel dbModel = new HistoryModel(cursor);
                    mList.add(dbModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mDbController.close();
        return mList;
    }
    public void saveMusicModel(List<MusicModel> list) {
        for (int i = 0; i < list.size(); i++) {
            // The controller is opened and closed once per item rather than once per list.
            mDbController.open();
            MusicModel model=list.get(i);
            // Ids are overwritten with the position plus one, so a three-item list gets ids 1, 2
            // and 3 and the caller's models are changed. If rows 1 and 2 are already stored, only
            // item 3 is inserted.
            model.id=i+1;
            if (model.id != 0) {
                ContentValues values = list.get(i).toContentValues();
                if(getMusicById(model.id)==0){
                    Log.e("db", "保存音乐"+values.get("name"));
                    mDbController.save("music_table", values);
                }
            }
            mDbController.close();
        }
    }

    public int getMusicById(int id) {
        int mode_id = 0;
        if (id != 0) {
            Cursor cursor = mDbController.query(
                    "music_table",
                    MusicModel.projection,
                    "id=" + id);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                new MusicModel(cursor);
                mode_id = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
        }
        return mode_id;
    }
    public void delMusicModel() {
        mDbController.open();
        // A null where clause deletes every row in music_table.
        mDbController.delete("music_table",null);
        mDbController.close();

    }
    public List<MusicModel> getMusicModel() {
        List<MusicModel> mList = new ArrayList<MusicModel>();
        mDbController.open();
        Cursor cursor = mDbController.queryAll("music_table",
                MusicModel.projection);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                MusicModel dbModel = new MusicModel(cursor);
                Log.e("name", dbModel.name+"/"+dbModel.id);
                mList.add(dbModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mDbController.close();
        return mList;
    }
}
