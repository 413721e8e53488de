/*
 * A contract for one SQLite database: open before any read or write and close afterwards. Save,
 * update, query, delete and drop each take a table name, and their filters are raw SQL where
 * strings with no bound arguments.
 */
package com.bridalin.streetsnap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * 提供最基本的可操作数据库的接口
 *
 *  * 必须调用 open()之后才能正确使用方法，使用完成后调用close() 否则可能导致数据崩溃的问题
 *   保证全局维护一个数据库实例
 *
 */
public interface DBController {
	public static final String CACHE_DB_NAME = "streetsnap.db";

	/**
	 * Raising this makes the helper's onUpgrade drop every table and rerun the script.
	 */
	public static final int CACHE_DB_VERSION = 1;

	public void dropTable(String table) throws SQLException;

	public DBController open() throws SQLException;

	public void close();

	public long save(String table, ContentValues value);

	public boolean update(String table, String where, ContentValues values);

	public Cursor query(String table, String[] columns, String where);

	public Cursor queryAll(String table, String[] columns);
	/**
	 * 
	 * @param table
	 * @param where
	 */
	public boolean delete(String table, String where);

	public void init(Context context, String name, int version, int resid);
}
