package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK, which no reachable registry serves: only the members the app calls.
 * It keeps what the app hands it and sends nothing anywhere.
 */
public class JPushInterface {
	private static boolean debug;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	/**
	 * This only logs here. The JPush SDK's init also starts its push service.
	 */
	public static void init(Context context) {
		if (debug) {
			Log.d("JPush", "init " + context.getPackageName());
		}
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		alias = newAlias;
		tags = newTags;
		if (debug) {
			Log.d("JPush", "alias " + alias + " tags " + tags);
		}
	}
}
