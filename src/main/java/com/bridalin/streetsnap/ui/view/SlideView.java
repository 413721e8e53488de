/*
 * A plain horizontal LinearLayout built in code, with no behavior of its own.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 列表条目的横向容器（MessageItem 持有）。
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}
}
