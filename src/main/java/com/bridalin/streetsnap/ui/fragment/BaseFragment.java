/*
 * Base for HomeFragment's tab pages, each of which must implement show().
 */
package com.bridalin.streetsnap.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	public abstract void show();
}
