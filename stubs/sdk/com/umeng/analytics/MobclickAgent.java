package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no reachable registry serves: only the members the app
 * calls. It logs the page events and sends nothing anywhere.
 */
public class MobclickAgent {
	/**
	 * This only logs. Umeng's agent also records the page session for its statistics.
	 */
	public static void onResume(Context context) {
		Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}
}
