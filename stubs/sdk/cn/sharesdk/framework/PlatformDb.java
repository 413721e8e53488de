package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the sharing SDK, which no reachable registry serves: only the members the app calls.
 * The signed-in identity of one platform, kept in the app's preferences like the real SDK keeps it.
 */
public class PlatformDb {
	private SharedPreferences sp;

	PlatformDb(Context context, String platformName) {
		sp = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	void save(String userId, String userName, String userIcon) {
		sp.edit().putString("userId", userId).putString("userName", userName).putString("userIcon", userIcon).commit();
	}

	public String getUserId() {
		return sp.getString("userId", null);
	}

	public String getUserName() {
		return sp.getString("userName", null);
	}

	public String getUserIcon() {
		return sp.getString("userIcon", null);
	}
}
