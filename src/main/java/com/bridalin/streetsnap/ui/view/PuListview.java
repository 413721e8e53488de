/*
 * A load-more-only list: it builds PullListView without the refresh header and sends each pull or
 * footer click to onLoadMore. With no listener set, the load is ended at once through
 * stopLoadMore, so the footer leaves its loading state.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有上拉加载更多的ListView (没有刷新头), 见 PullListView。
 */
public class PuListview extends PullListView {

	public interface IXListViewListener {
		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;

	public PuListview(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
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
