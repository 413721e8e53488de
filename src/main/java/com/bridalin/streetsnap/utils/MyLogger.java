/*
 * Wraps Android's Log under one fixed tag. Debug lines are written only in debug builds, while e
 * and error always log at error level.
 */
package com.bridalin.streetsnap.utils;

import android.util.Log;

import com.bridalin.streetsnap.BuildConfig;

public class MyLogger {
	private final String tag;

	private MyLogger(String tag) {
		this.tag = tag;
	}

	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}

	public void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public void e(String msg) {
		Log.e(tag, msg);
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}
}
