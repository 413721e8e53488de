/*
 * A PullListView that forwards pull-to-refresh and load-more to a listener set through
 * setXListViewListener. With no listener, it calls stopRefresh or stopLoadMore right away.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的ListView, 见 PullListView。
 */
public class ComListview extends PullListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;

	public ComListview(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	protected void onPullRefresh() {
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		} else {
			stopRefresh();
		}
	}

	@Override
	protected void onPullLoad() {
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		} else {
			stopLoadMore();
		}
	}
}
