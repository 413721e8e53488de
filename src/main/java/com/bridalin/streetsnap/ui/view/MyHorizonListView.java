/*
 * A HorizontalScrollView that keeps its latest horizontal scroll offset in mCurrentX, updated on
 * every scroll change.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 水平滑动的列表容器。mCurrentX 是当前的水平滚动位置, MyScrollController 用它判断列表是否已经滑开。
 */
public class MyHorizonListView extends HorizontalScrollView {

	protected int mCurrentX;

	public MyHorizonListView(Context context) {
		super(context);
	}

	public MyHorizonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// l is the new scroll x in pixels; 0 means scrolled fully to the left edge.
		mCurrentX = l;
	}
}
