/*
 * Keeps a process-wide stack of activities behind a lazily created singleton. Screens are pushed
 * as they appear, and the top of the stack is read as the current activity. Popping finishes an
 * activity and removes it, and popAllActivity repeats this from the top until the stack is empty
 * or the top activity is of the given class.
 */
package com.bridalin.streetsnap;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ActivityManagement {
	private static ActivityManagement instance;
	private Stack<Activity> activities;

	public static ActivityManagement getInstance() {
		if (instance == null) {
			instance = new ActivityManagement();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
		Log.i("ActivityManagement", "ActivityManagement 数量-->" + activities.size());
	}

	public Activity getCurrentActivity() {
		Activity cActivity = null;
		try {
			// Before the first push the stack is still null, so isEmpty throws; the catch turns
			// that into a null result.
			if (!activities.isEmpty())
				cActivity = activities.lastElement();
		} catch (Exception e) {
			Log.e("ActivityManagement", "当前的栈集是空");
		}
		return cActivity;
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activities.remove(activity);
		}
		Log.i("ActivityManagement", "ActivityManagement 数量-->" + activities.size());
	}

	@SuppressWarnings("rawtypes")
	public void popAllActivity(Class cls) {
		while (true) {
			Activity activity = getCurrentActivity();
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				break;
			}
			popActivity(activity);
		}
	}
}
