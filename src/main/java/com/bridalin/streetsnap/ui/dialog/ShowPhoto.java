/*
 * PopupWindow whose second constructor uses the given view as content, matches the parent's width
 * and takes the passed screen height as its height.
 */
package com.bridalin.streetsnap.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ShowPhoto extends PopupWindow {

	private Context mContext;
	private View mView;

	public ShowPhoto(Context context) {
		super(context);
		mContext = context;
	}

	public ShowPhoto(Context context, View v, int screenWidth,int screenHeight) {
		super(v, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);

	}

}
