/*
 * Implements the database contract and also serves the same tables to other components as a
 * content provider. init stores the context and raw script id and builds a static helper; open()
 * takes the writable database from it, and on first creation the helper runs the script statement
 * by statement. Provider calls turn the URI path into a table name, work through the same helper,
 * and notify the URI's observers after writes.
 */
package com.bridalin.streetsnap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bridalin.streetsnap.utils.MyLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 必须调用 open()之后才能正确使用方法，使用完成后调用close() 否则可能导致数据崩溃的问题
 *  保证全局维护一个数据库实例
 *
 * 用于建表，open，
 */
public class DBControllerImpl extends ContentProvider implements DBController {

	private SQLiteDatabase db;
	private Context mContext;
	public static final String AUTHORITY = "com.bridalin.streetsnap.datashare";
	/**
	 * Static so that the provider instance, which the system creates separately, reaches the
	 * helper the application built in init; until init runs it is null and open() fails.
	 */
	private static DatabaseHelper DBHelper = null;
	private static final MyLogger logger = MyLogger.getLogger("DBControllerImpl");
	private int dataScriptId;
	/**
	 * As an inner class, its onCreate reads mContext and dataScriptId from the instance whose init
	 * created it.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		// 需要在创建表语句前添加表名
		private List<String> tables = new ArrayList<String>();

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failure while reading or executing the script is logged and swallowed, leaving
			// whatever tables were already made.
			InputStream raw =  mContext.getResources().openRawResource(dataScriptId);
			BufferedReader f = null;
			Log.e("**********","**********");
			try {
				logger.e(":::onCreate+DatabaseHelper");
				f = new BufferedReader(new InputStreamReader(raw));
				this.executeSqlScript(db, f);
			} catch (Exception e) {
				logger.e(":::onCreate+DatabaseHelper:error");
				e.printStackTrace();
			} finally {
				try {
					if (raw != null)
						raw.close();
					if (f != null)
						f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// tables is filled only while the script runs, which a new process has not done: take the names from the database
			Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
			while (names.moveToNext()) {
				tables.add(names.getString(0));
			}
			names.close();
			// The list can also hold names gathered from '=' lines during this process's script
			// run, which DROP TABLE IF EXISTS tolerates. Every table is dropped, so all stored
			// rows are lost before the schema is rebuilt.
			for (String string : tables) {
				db.execSQL("DROP TABLE IF EXISTS  " + string);
			}
			onCreate(db);
		}

		public void executeSqlScript(SQLiteDatabase db,
				BufferedReader inputReader) throws IOException {
			String line;
			StringBuilder sqlStatement = new StringBuilder();
			while ((line = inputReader.readLine()) != null) {
				// Blank lines and lines starting with '#' are treated as comments in the script.
				if (TextUtils.isEmpty(line) || line.startsWith("#")) {
					continue;
				}
				// A line starting with '=' names a table: the '=' signs are stripped and the name
				// is kept for onUpgrade, not executed.
				if (TextUtils.isEmpty(line) || line.startsWith("=")) {
					line = line.replaceAll("=", "");
					tables.add(line);
					continue;
				}
				logger.error("###### line : " + line);
				line = line.trim();
				// A statement ends at the first ';' on a line, and any text after it starts the
				// next statement. For example, 'CREATE TABLE a (x INT); INSERT' runs 'CREATE TABLE
				// a (x INT);' and carries ' INSERT' forward.
				int pos = line.indexOf(';');
				if (pos >= 0) {
					String firstStr = line.substring(0, pos + 1);
					sqlStatement.append(firstStr).append('\n');
					try {
						// A failing statement is printed and skipped, so the rest of the script
						// still runs.
						db.execSQL(sqlStatement.toString());
					} catch (SQLException e) {
						e.printStackTrace();
					}
					sqlStatement = new StringBuilder();
					if ((pos < line.length())
							&& !TextUtils.isEmpty(line.substring(pos + 1))) {
						sqlStatement.append(line.substring(pos + 1));
					}
					continue;
				}
				sqlStatement.append(line).append('\n');
			}
			if (sqlStatement.length() > 0) {
				try {
					db.execSQL(sqlStatement.toString());
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void dropTable(String table) throws SQLException {
		db.execSQL("DROP TABLE IF EXISTS  " + table);
	}

	public DBControllerImpl open() throws SQLException {
        // On the first call this creates the file and runs the script, or runs onUpgrade when the
        // stored version is lower; it also reopens the database after close().
        db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
        // Closes the shared static helper, so the database is closed for every user until the next
        // open().
        DBHelper.close();
	}

	public long save(String table, ContentValues value) {
		logger.d("--------------->saveTable:"
				+ table);
		long i = db.insert(table, null, value);
		return i;
	}

	public boolean update(String table, String where, ContentValues values) {
		return db.update(table, values, where, null) > 0;
	}

	public Cursor query(String table, String[] columns, String where) {
		Cursor mCursor = db.query(true, table, columns, where, null, null, null,
				null, null);
		return mCursor;
	}

	public Cursor queryAll(String table, String[] columns) {
		Cursor mCursor = db.query(true, table, columns, null, null, null, null,
				null, null);
		return mCursor;
	}

	public boolean delete(String table, String where) {
		return db.delete(table, where, null) > 0;
	}
	public void init(Context context, String name, int version, int resid) {
		logger.e("DBControllerImpl-----------> init");
		this.mContext = context;
		this.dataScriptId = resid;
		DBHelper = new DatabaseHelper(context, name,  null, version);
	}

	@Override
	public int delete(Uri uri, String whereClause, String[] whereArgs) {
		int count;
		if (AUTHORITY.equals(uri.getAuthority())) {
			// the helper is the app's one, shared with its controller and open cursors: it stays open
			open();
			// The table is the URI path without its leading '/', so a path of /user_table
			// addresses user_table.
			count = db.delete(uri.getPath().substring(1), whereClause, whereArgs);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		if (AUTHORITY.equals(uri.getAuthority())) {
			open();
			id = save(uri.getPath().substring(1), values);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLite's insert returns -1 on failure, which becomes a null URI; otherwise the new row
		// id is appended to the URI.
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	 @Override 
    public boolean onCreate() {
		 logger.e("--------------provider oncreate-------");
        return true; 
       
    } 
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		logger.e("--------------------provider query---------------");
		if (AUTHORITY.equals(uri.getAuthority())) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(uri.getPath().substring(1));
			// Unlike the write paths, this does not call open(); it takes a readable database
			// straight from the shared helper.
			SQLiteDatabase db = DBHelper.getReadableDatabase();
			Cursor c = qb.query(db, projection, selection, selectionArgs,
					null, null, sortOrder);
			// Registering the URI lets the notifyChange calls in insert, update and delete reach
			// this cursor's observers.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		int count;
		if (AUTHORITY.equals(uri.getAuthority())) {
			open();
			count = db.update(uri.getPath().substring(1), values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}
}
