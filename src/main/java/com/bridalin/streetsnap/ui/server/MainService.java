/*
 * Background service that pages through a stars-search endpoint and stores each page in the local
 * database. Each start writes 0 through UserInfoUtil.saveService and requests the current page
 * through LoadDataTask, passing this service for both callback arguments. A non-empty page lands
 * in mList and is saved on an AsyncTask, and only after that save finishes is page advanced and
 * the next page requested. An empty page, a timeout, or finishing the save of page 9 stops the
 * service, and onDestroy then writes 1 and resets page.
 */
package com.bridalin.streetsnap.ui.server;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.bridalin.streetsnap.MyApplication;
import com.bridalin.streetsnap.db.DataSourceManager;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.model.StarsSearchModel;
import com.bridalin.streetsnap.json.request.StarsSearchRequest;
import com.bridalin.streetsnap.json.response.StarsSearchResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class MainService extends Service implements AccessServerInterface {
	/**
	 * Page number sent in the next request. It starts at 1 and is advanced only after a page has
	 * been saved.
	 */
	public int page = 1;
	private JsonFactory mJsonFactory;
	private DataSourceManager mDbManager;
	/**
	 * Buffer for the newest page's models. It is created in onCreate, refilled by onReceiveData
	 * and read by the save task's background step.
	 */
	List<StarsSearchModel> mList;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		UserInfoUtil.saveService(0);
		// Each start command begins a fetch with the current page, which is 1 on a fresh instance.
		accessServer(HttpURL.CODE_STARS_SEARCH);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mJsonFactory = JsonFactory.getNewFactory(this);
		mDbManager = MyApplication.instance.getDbSourceManager();
		mList = new ArrayList<StarsSearchModel>();
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		// Only CODE_STARS_SEARCH builds a request; any other number returns null.
		switch (interfaceNO) {
		case HttpURL.CODE_STARS_SEARCH:
			StarsSearchRequest request = new StarsSearchRequest(page);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?",
					request, HttpURL.CODE_STARS_SEARCH);
			break;

		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		if (obj instanceof StarsSearchResponse) {
			StarsSearchResponse response = (StarsSearchResponse) obj;
			// Clearing before adding keeps only the newest page in mList, which is exactly what
			// save() writes.
			mList.clear();
			mList.addAll(response.data);
			if (mList.size() != 0) {
				save();
			} else {
				// An empty page ends the fetch loop: the service stops, and onDestroy writes the
				// stopped flag and resets page to 1.
				stopSelf();
			}
		}
	}

	@Override
	public void overTime() {
		// A timed-out request ends the run without retrying the page.
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.e("DB", "数据服务结束。。。。。。。。");
		UserInfoUtil.saveService(1);
		page = 1;
		super.onDestroy();
	}

	/**
	 * Saves mList in the background, then either requests the next page or stops the service; this
	 * step drives the paging loop.
	 */
	public void save() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				mDbManager.saveModel(mList);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.e("server", "结束");
				// mList was non-empty when save() began, so this only fires if the list was
				// emptied meanwhile; the service then stops and fetches no further page.
				if (mList.size() == 0) {
					stopSelf();
					return;
				}
				// With page 8 the check fails, so page 9 is fetched; after page 9 is saved, 9 > 8
				// stops the service, giving at most nine pages per run.
				if (page > 8) {
					stopSelf();
				} else {
					page++;
					accessServer(HttpURL.CODE_STARS_SEARCH);
				}
			}
		}.execute();
	}
}
