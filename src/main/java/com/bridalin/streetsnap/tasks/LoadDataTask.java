/*
 * Runs one server request off the UI thread and sends the outcome back to the caller. The caller
 * passes three values to execute, in this order: an Integer interface number, a Context and an
 * AccessServerInterface. doInBackground asks the interface for the response and records the
 * JsonFactory's response code. onPostExecute uses that code to choose between handing the result
 * to onReceiveData and showing a toast then calling overTime.
 */
package com.bridalin.streetsnap.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.NetWork;

/**
 * 通用异步请求Task 类
 */
public class LoadDataTask extends AsyncTask<Object, Integer, Object> {

	private Context mContext;
	private AccessServerInterface mInterface;
	private JsonFactory mJsonFactory;
	private int responseCode;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The params order is fixed: index 0 is the Integer interface number, 1 the Context, 2 the
		// callback. Any other order fails with a ClassCastException on this worker thread.
		mContext = (Context) params[1];
		mInterface = (AccessServerInterface) params[2];
		mJsonFactory = JsonFactory.getNewFactory(mContext);
		Object result = mInterface.getResponse((Integer) params[0]);
		// the factory is the app's one: keep this request's code before the next task's request replaces it
		responseCode = mJsonFactory.getResponseCode();
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The code is the one doInBackground kept from this task's own request.
		if (NetWork.REQUEST_SUCCESS == responseCode) {
			mInterface.onReceiveData(result);
		} else if (-1 == responseCode) {
			Toast.makeText(mContext, "请确认网络是否连接！", 1000).show();
			mInterface.overTime();
		} else if (NetWork.REQUEST_TIMEOUT_CODE == responseCode) {
			Log.e("*******",  "responseCode:" + result);
			mInterface.onReceiveData(result);
		} else {
			Toast.makeText(mContext, "网络不给力！", 1000).show();
			mInterface.overTime();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
