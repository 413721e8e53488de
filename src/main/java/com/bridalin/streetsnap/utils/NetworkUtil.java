/*
 * Sorts the active connection, found through the application-wide context's ConnectivityManager,
 * into one of four int codes.
 */
package com.bridalin.streetsnap.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridalin.streetsnap.MyApplication;

public class NetworkUtil {
	public static final int NONE = -1;
	public static final int CMWAP = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/**
	 * -1 无网络；0 cmwap接入点（走代理）；1 wifi；2 其他移动网络
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and a missing active network both end in NONE, as does a network that
		// exists but is not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		if ("cmwap".equalsIgnoreCase(info.getExtraInfo())) {
			return CMWAP;
		}
		return MOBILE;
	}
}
