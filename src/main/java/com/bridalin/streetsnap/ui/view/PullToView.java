/*
 * Connects PullRefreshLayout to two optional listeners. While a listener is missing, pulls in that
 * direction do not start. A finished pull passes this view to the listener, and the header or
 * footer stays out until onHeaderRefreshComplete or onFooterRefreshComplete is called.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的容器, 见 PullRefreshLayout。
 */
public class PullToView extends PullRefreshLayout {

	public interface OnHeaderListener {
		public void onHeader(PullToView view);
	}

	public interface OnFooterListener {
		public void onFooter(PullToView view);
	}

	private OnHeaderListener mOnHeaderListener;
	private OnFooterListener mOnFooterListener;

	public PullToView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderListener listener) {
		mOnHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterListener listener) {
		mOnFooterListener = listener;
	}

	@Override
	protected boolean hasHeaderListener() {
		return mOnHeaderListener != null;
	}

	@Override
	protected boolean hasFooterListener() {
		return mOnFooterListener != null;
	}

	@Override
	protected void onHeaderPulled() {
		mOnHeaderListener.onHeader(this);
	}

	@Override
	protected void onFooterPulled() {
		mOnFooterListener.onFooter(this);
	}
}
