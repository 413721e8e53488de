/*
 * A PopupWindow whose view constructor makes it focusable and closable by touching outside, and
 * sizes it as wide as its parent at the given height.
 */
package com.bridalin.streetsnap.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MyPicturePopupWin extends PopupWindow {
	private Context mContext;
	private View mView;

	public MyPicturePopupWin(Context context) {
		super(context);
		mContext = context;
	}

	public MyPicturePopupWin(Context context, View view, int width, int height) {
		// The width is always FILL_PARENT; only the height comes from the arguments.
		super(view, ViewGroup.LayoutParams.FILL_PARENT, height);
		// 设置背景
		setBackgroundDrawable(new BitmapDrawable());
		// 获取焦点
		setFocusable(true);
		// 点击外面的控件也可以使得PopUpWindow dimiss
		setOutsideTouchable(true);
		mContext = context;
		mView = view;
	}

}
