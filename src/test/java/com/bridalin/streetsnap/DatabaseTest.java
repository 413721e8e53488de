/*
 * Checks the app's SQLite layer in three ways: through the data manager held by MyApplication,
 * through the DBControllerImpl content provider, and through the upgrade to a new version. The
 * provider test builds the provider under its own authority, then inserts, queries, updates and
 * deletes rows on the history table URI. The upgrade test opens a second controller on the same
 * database name with a version one higher.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bridalin.streetsnap.db.DBController;
import com.bridalin.streetsnap.db.DBControllerImpl;
import com.bridalin.streetsnap.db.DataSourceManager;
import com.bridalin.streetsnap.json.model.HistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class DatabaseTest {

	@Test
	public void applicationOpensItsDatabaseAndKeepsSearchHistory() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		DataSourceManager db = MyApplication.instance.getDbSourceManager();
		HistoryModel m = new HistoryModel();
		m.id = 7;
		m.name_ch = "林";
		m.name_en = "Lin";
		db.saveHisModel(m);
		// Saving the same id twice keeps a single history row.
		db.saveHisModel(m);
		List<HistoryModel> his = db.getDBHisList();
		assertEquals(1, his.size());
		assertEquals("林", his.get(0).name_ch);
	}

	@Test
	public void providerKeepsTheSharedDatabaseOpenBindsItsArgumentsAndSorts() {
		DBControllerImpl provider = Robolectric.buildContentProvider(DBControllerImpl.class).create(DBControllerImpl.AUTHORITY).get();
		Uri history = Uri.parse("content://" + DBControllerImpl.AUTHORITY + "/" + HistoryModel.TABLE_NAME);
		// The ids are inserted out of order, so the requested sort is what orders the results.
		for (int id : new int[] { 2, 1, 3 }) {
			ContentValues row = new ContentValues();
			row.put(HistoryModel.ID, id);
			row.put(HistoryModel.NAME_CH, "星" + id);
			provider.insert(history, row);
		}
		Cursor newest = provider.query(history, new String[] { HistoryModel.ID }, null, null, HistoryModel.ID + " DESC");
		ContentValues renamed = new ContentValues();
		renamed.put(HistoryModel.NAME_CH, "林");
		// Selection arguments are bound to '?': id 1 is renamed and id 2 deleted, leaving ids 1
		// and 3.
		provider.update(history, renamed, HistoryModel.ID + " = ?", new String[] { "1" });
		provider.delete(history, HistoryModel.ID + " = ?", new String[] { "2" });
		// the cursor taken before the writes still reads, in the order asked for
		assertTrue(newest.moveToFirst());
		// With DESC, id 3 comes first even though the cursor was taken before the writes.
		assertEquals(3, newest.getInt(0));
		newest.close();
		// Sorted by ascending id, the two remaining rows start with id 1, which carries the new
		// name.
		Cursor one = provider.query(history, new String[] { HistoryModel.NAME_CH }, null, null, HistoryModel.ID);
		assertEquals(2, one.getCount());
		one.moveToFirst();
		assertEquals("林", one.getString(0));
		one.close();
	}

	@Test
	public void aNewVersionDropsAndRecreatesTheTables() {
		HistoryModel m = new HistoryModel();
		m.id = 7;
		// Saves a row through the current version so the upgrade has something to drop.
		MyApplication.instance.getDbSourceManager().saveHisModel(m);
		// the next release, in a new process: a new controller with a higher version
		DBControllerImpl next = new DBControllerImpl();
		// Same database name, version one higher, with R.raw.database as the schema; an empty
		// history table shows the tables were dropped and recreated.
		next.init(RuntimeEnvironment.getApplication(), DBController.CACHE_DB_NAME, DBController.CACHE_DB_VERSION + 1, R.raw.database);
		next.open();
		Cursor rows = next.queryAll(HistoryModel.TABLE_NAME, HistoryModel.projection);
		assertEquals(0, rows.getCount());
		rows.close();
		next.close();
	}
}
