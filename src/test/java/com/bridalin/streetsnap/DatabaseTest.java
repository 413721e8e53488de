package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridalin.streetsnap.db.DataSourceManager;
import com.bridalin.streetsnap.json.model.HistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		db.saveHisModel(m);
		List<HistoryModel> his = db.getDBHisList();
		assertEquals(1, his.size());
		assertEquals("林", his.get(0).name_ch);
	}
}
