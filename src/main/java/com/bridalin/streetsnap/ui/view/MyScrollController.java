/*
 * Keeps references to a horizontal list view and a map view. Callers can ask whether the list can
 * take a scroll at a given y and whether the map view is visible.
 */
package com.bridalin.streetsnap.ui.view;

import android.view.View;

public class MyScrollController {
	
	// 水平滑动的ListView
	private MyHorizonListView mHorizonListView;
	// 地图页View
	private View mMapView;
	

	private View mMapView1;
	private View mMapView2;

	public void setHorizonListView(MyHorizonListView horizonListView) {
		this.mHorizonListView = horizonListView;
	}

	public MyHorizonListView getHorizonListView() {
		return this.mHorizonListView;
	}

	public void setMapView(View v) {
		mMapView = v;
	}

	public View getMapView() {
		return mMapView;
	}




	/**
	 * True only when the list is set, shown, has mCurrentX other than 0, and currY lies strictly
	 * between its top and bottom. For example, with top 100 and bottom 400, 250 gives true, while
	 * 100 or 400 gives false.
	 */
	public boolean isHorizonListViewCanScroll(float currY) {
		return mHorizonListView != null && mHorizonListView.isShown()
				&& mHorizonListView.mCurrentX != 0
				&& !(currY <= mHorizonListView.getTop())
				&& !(currY >= mHorizonListView.getBottom());
	}

	public boolean isMapViewShown() {
		return mMapView != null && mMapView.isShown();
	}




}
