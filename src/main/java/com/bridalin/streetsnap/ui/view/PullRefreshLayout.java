/*
 * A vertical container that keeps its content child filling the space, lays the header just above
 * its top edge and the footer just below its bottom, and shows them by scrolling itself. mState
 * goes from IDLE to PULL_HEADER or PULL_FOOTER when startPull sees a drag past touch slop in a
 * direction the content can't scroll. On a release that has revealed the full header or footer
 * height it goes to REFRESHING or LOADING, and resetViews returns it to IDLE. Touches are
 * intercepted only once a pull state is set, so the content keeps ordinary touches.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridalin.streetsnap.R;

/**
 * PullToView / SuPullToView 共用的下拉刷新、上拉加载容器。
 * 布局里的子View (GridView、ListView等) 纵向排列占满容器, 刷新头放在容器上方、加载尾放在容器下方;
 * 子View滚到顶部时下拉、滚到底部时上拉就拖出它们, 松手时超过其高度即进入刷新/加载状态并回调,
 * 直到 onHeaderRefreshComplete / onFooterRefreshComplete 才收起。
 */
public abstract class PullRefreshLayout extends LinearLayout {

	/**
	 * REFRESHING and LOADING end only through onHeaderRefreshComplete or onFooterRefreshComplete,
	 * which call resetViews.
	 */
	private static final int IDLE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;
	private static final int REFRESHING = 3;
	private static final int LOADING = 4;

	private View mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private View mFooter;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * The first child from XML, used to check whether the content can still scroll.
	 */
	private View mTarget;
	private int mState = IDLE;
	/**
	 * Raw Y of the press. The pull distance is measured from here, not from the previous event.
	 */
	private float mDownY;
	private int mTouchSlop;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.xlistview_header_progressbar);
		mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.xlistview_footer_progressbar);
		// Starts idle and unscrolled, with the idle labels.
		resetViews();
	}

	/**
	 * A pull in a direction only starts when the matching method reports a listener.
	 */
	protected abstract boolean hasHeaderListener();

	protected abstract boolean hasFooterListener();

	/** 下拉刷新松手后调用 */
	protected abstract void onHeaderPulled();

	/** 上拉加载松手后调用 */
	protected abstract void onFooterPulled();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header is inserted at index 0.
		mTarget = getChildAt(0);
		addView(mHeader, 0);
		addView(mFooter);
	}

	/** 收起刷新头, lastUpdated 显示为最后更新时间 */
	public void onHeaderRefreshComplete(String lastUpdated) {
		mHeaderTime.setText(lastUpdated);
		resetViews();
	}

	/** 收起加载尾 */
	public void onFooterRefreshComplete() {
		resetViews();
	}

	private void resetViews() {
		mState = IDLE;
		// Scroll 0 hides both the header and the footer again.
		scrollTo(0, 0);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		mHeaderHint.setText("下拉刷新");
		mFooterProgress.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText("上拉加载更多");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The container takes the full size it is offered, even under AT_MOST. The header and
		// footer get unbounded height and are not counted in used.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(
				Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int used = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			if (child == mHeader || child == mFooter) {
				child.measure(childWidth, unspecified);
				continue;
			}
			// 内容子View依次纵向排列, match_parent 或有权重的占满剩余高度
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Example: 800 px tall with no padding, after a 100 px first child, leaves avail 700
			// for the next one.
			int avail = Math.max(0, height - getPaddingTop() - getPaddingBottom() - used);
			int spec;
			if (lp.height >= 0) {
				spec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT || lp.weight > 0) {
				spec = MeasureSpec.makeMeasureSpec(avail, MeasureSpec.EXACTLY);
			} else {
				spec = MeasureSpec.makeMeasureSpec(avail, MeasureSpec.AT_MOST);
			}
			child.measure(childWidth, spec);
			used += child.getMeasuredHeight();
		}
		// The container wraps its content children only when its height is unbounded.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = used + getPaddingTop() + getPaddingBottom();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (child == mHeader) {
				// 在容器上方, 下拉时露出
				child.layout(left, -h, left + w, 0);
			} else if (child == mFooter) {
				// 在容器下方, 上拉时露出
				child.layout(left, b - t, left + w, b - t + h);
			} else {
				// Content children are stacked from the top padding in child order.
				child.layout(left, top, left + w, top + h);
				top += h;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press is recorded but not intercepted, so later moves can measure the drag while
			// the content still gets the touch.
			mDownY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Returns true once a pull has started, which takes the rest of the gesture from the
			// content.
			return startPull(e.getRawY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			// Claims a press that no child took, so the moves that follow still arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			startPull(y - mDownY);
			if (mState == PULL_HEADER) {
				// Scrolls by half the finger travel, clamped so moving back above the start only
				// closes the header. Example: a 240 px downward drag scrolls to -120, and the hint
				// changes once 120 reaches the header height.
				scrollTo(0, -Math.max(0, (int) ((y - mDownY) / 2)));
				mHeaderHint.setText(-getScrollY() >= mHeader.getHeight() ? "松开刷新" : "下拉刷新");
			} else if (mState == PULL_FOOTER) {
				scrollTo(0, Math.max(0, (int) ((mDownY - y) / 2)));
				mFooterHint.setText(getScrollY() >= mFooter.getHeight() ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == PULL_HEADER) {
				// Snaps to exactly the header height and stays there until
				// onHeaderRefreshComplete.
				if (-getScrollY() >= mHeader.getHeight()) {
					mState = REFRESHING;
					scrollTo(0, -mHeader.getHeight());
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText("正在刷新...");
					onHeaderPulled();
				} else {
					resetViews();
				}
			} else if (mState == PULL_FOOTER) {
				if (getScrollY() >= mFooter.getHeight()) {
					mState = LOADING;
					// The footer stays fully shown until onFooterRefreshComplete.
					scrollTo(0, mFooter.getHeight());
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterHint.setVisibility(View.INVISIBLE);
					onFooterPulled();
				} else {
					resetViews();
				}
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** 空闲时根据拖动方向和子View的位置决定是否开始拖出刷新头或加载尾 */
	private boolean startPull(float dy) {
		// A pull only starts from IDLE and only past touch slop, so once it begins it keeps its
		// direction until reset.
		if (mState == IDLE && Math.abs(dy) > mTouchSlop) {
			if (dy > 0 && hasHeaderListener() && !canTargetScroll(-1)) {
				mState = PULL_HEADER;
			} else if (dy < 0 && hasFooterListener() && !canTargetScroll(1)) {
				mState = PULL_FOOTER;
			}
		}
		return mState == PULL_HEADER || mState == PULL_FOOTER;
	}

	/**
	 * For an AbsListView, the first and last positions and the edge offsets are checked against
	 * the padding. An empty list counts as unable to scroll either way, so both pulls are allowed.
	 * Other views use canScrollVertically, and with no content child nothing can scroll.
	 */
	private boolean canTargetScroll(int direction) {
		if (mTarget instanceof AbsListView) {
			AbsListView list = (AbsListView) mTarget;
			int count = list.getChildCount();
			if (count == 0) {
				return false;
			}
			if (direction < 0) {
				return list.getFirstVisiblePosition() > 0
						|| list.getChildAt(0).getTop() < list.getPaddingTop();
			}
			return list.getLastVisiblePosition() < list.getCount() - 1
					|| list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
		}
		return mTarget != null && mTarget.canScrollVertically(direction);
	}
}
