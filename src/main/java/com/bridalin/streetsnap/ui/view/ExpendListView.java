/*
 * An ExpandableListView that draws one extra header view pinned over its top, showing the group of
 * the first visible row. On every scroll and layout, configureHeaderView asks the adapter which
 * pin state applies and lets it fill the header; this works only if the adapter implements
 * ListHeaderAdapter. dispatchDraw paints the header after the rows, and dispatchTouchEvent takes
 * touches that start on it, so a tap toggles that group. The header is never added as a child, and
 * nothing is shown until setHeaderView supplies one.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题悬停在顶部的ExpandableListView。setHeaderView 指定悬停的标题View,
 * adapter 实现 ListHeaderAdapter 决定标题的状态和内容; 点击悬停标题展开/收起该组。
 */
public class ExpendListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface ListHeaderAdapter {
		public static final int PINNED_HEADER_GONE = 0;
		public static final int PINNED_HEADER_VISIBLE = 1;
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		/** childPosition 为 -1 表示该组的标题行 */
		public int getHeaderState(int groupPosition, int childPosition);

		public void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		public void setGroupClickStatus(int groupPosition, int status);

		public int getGroupClickStatus(int groupPosition);
	}

	private static final int MAX_ALPHA = 255;

	/**
	 * Null when the adapter does not implement ListHeaderAdapter, which keeps the pinned header
	 * hidden.
	 */
	private ListHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private boolean mHeaderTouched;

	public ExpendListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public ExpendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view != null) {
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof ListHeaderAdapter ? (ListHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child, so it is measured here with the list's own specs to get
			// its size.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Repositions the header after each layout, because content can change without a
			// scroll.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按第一个可见行重新设置悬停标题的内容和位置 */
	private void configureHeaderView(int firstVisible) {
		if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			mHeaderViewVisible = false;
			return;
		}
		// Packed position of the first visible row; childPosition is -1 when that row is a group
		// row.
		long packed = getExpandableListPosition(firstVisible);
		int groupPosition = getPackedPositionGroup(packed);
		int childPosition = getPackedPositionChild(packed);
		if (packed == PACKED_POSITION_VALUE_NULL || groupPosition < 0) {
			mHeaderViewVisible = false;
			return;
		}
		switch (mAdapter.getHeaderState(groupPosition, childPosition)) {
		case ListHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case ListHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case ListHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			// 组的最后一行正在滚出顶部, 下一组的标题把悬停标题推上去
			View firstView = getChildAt(0);
			// With no child, bottom equals the header height, so the header is not shifted.
			int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
			int y = 0;
			int alpha = MAX_ALPHA;
			if (bottom < mHeaderViewHeight) {
				// Example: with a 100 px header and the first row ending at 40 px, y = -60 and
				// alpha = 255 * 40 / 100 = 102; the header is drawn from -60 to 40.
				y = bottom - mHeaderViewHeight;
				alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
			}
			mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && mHeaderView != null) {
			// Drawn after the rows, so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 悬停标题不是真正的子View, 落在它上面的点击在这里处理
		boolean inHeader = mHeaderViewVisible && mHeaderView != null
				&& ev.getX() <= mHeaderViewWidth && ev.getY() >= mHeaderView.getTop()
				&& ev.getY() <= mHeaderView.getBottom();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Ownership is decided on DOWN. A gesture that starts on the header is consumed to its
			// end, even if it moves off; one that starts elsewhere goes to the list.
			mHeaderTouched = inHeader;
			if (inHeader) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHeaderTouched) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				// The click fires only if the finger is still over the header on UP.
				if (inHeader) {
					headerViewClick();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void headerViewClick() {
		// Uses the first visible row again, which is the group the header shows. mAdapter is
		// non-null here, because the header is visible only when an adapter exists.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = getPackedPositionGroup(packed);
		if (groupPosition < 0) {
			return;
		}
		if (isGroupExpanded(groupPosition)) {
			collapseGroup(groupPosition);
			// The adapter is told 0 for collapsed and 1 for expanded.
			mAdapter.setGroupClickStatus(groupPosition, 0);
		} else {
			expandGroup(groupPosition);
			mAdapter.setGroupClickStatus(groupPosition, 1);
		}
		// Scrolls so that the toggled group's row is at the top.
		setSelectedGroup(groupPosition);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
