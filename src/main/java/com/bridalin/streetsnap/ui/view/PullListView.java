/*
 * onTouchEvent turns vertical drags into a taller header at the top of the list, or into a larger
 * bottom margin under the footer content at the bottom. On release, a pull past its threshold
 * starts a refresh or a load. startRefresh and startLoadMore set mRefreshing or mLoading before
 * calling the subclass hooks, and those flags block new pulls until stopRefresh or stopLoadMore
 * runs. Load-more stays off until setPullLoadEnable(true), and the footer row exists only after
 * setAdapter.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridalin.streetsnap.R;

/**
 * XListView / ComListview / PuListview 共用的下拉刷新、上拉加载ListView。
 * 刷新头 (xlistview_header) 是第一个HeaderView, 在列表顶部下拉超过它的高度后松手即刷新;
 * 加载尾 (xlistview_footer) 在 setAdapter 时加一次, 点击它或在底部上拉后松手即加载更多。
 * 每种回调在对应的 stopRefresh / stopLoadMore 之前只触发一次。
 */
public abstract class PullListView extends ListView {

	/**
	 * Finger travel is divided by this before it is applied: a 90 px drag moves the header or
	 * footer by (int)(90 / 1.8) = 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private LinearLayout mHeader;
	private View mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;

	private View mFooter;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * On release, the footer lift must exceed this to load. It is 50 dp, e.g. 100 px at density 2.
	 */
	private int mPullLoadDelta;

	private boolean mEnableRefresh;
	private boolean mRefreshing;
	private boolean mEnableLoad;
	private boolean mLoading;
	private boolean mFooterAdded;
	/**
	 * Raw Y of the previous event. It is -1 between gestures, so the first event of the next
	 * gesture, whatever its action, seeds it.
	 */
	private float mLastY = -1;

	protected PullListView(Context context, AttributeSet attrs, boolean refresh) {
		super(context, attrs);
		mEnableRefresh = refresh;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (refresh) {
			// 外面包一层, 改变 mHeaderView 的高度来露出刷新头, 内容贴底
			mHeader = new LinearLayout(context);
			mHeaderView = inflater.inflate(R.layout.xlistview_header, mHeader, false);
			// Starts at height 0 so nothing shows. Pulling only changes this LayoutParams height,
			// through setHeaderVisibleHeight.
			mHeader.addView(mHeaderView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0));
			mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
			mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
			mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
			// 刷新头内容 (xlistview_header_content) 的完整高度
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Measured unconstrained, so this is the full content height: the release threshold
			// and the height held while refreshing.
			mHeaderHeight = mHeaderView.getMeasuredHeight();
			// Added as not selectable, so the header row can't be clicked or selected as an item.
			addHeaderView(mHeader, null, false);
		}
		mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
		// The footer content and its click handling stay hidden until the owner enables loading.
		setPullLoadEnable(false);
	}

	/** 下拉松手后调用 */
	protected void onPullRefresh() {
		// 没有刷新回调的列表直接收起刷新头
		stopRefresh();
	}

	/** 上拉、点击加载尾后调用 */
	protected abstract void onPullLoad();

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载尾只加一次, 重新设置adapter时沿用
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
			// While loading is enabled, clicking the footer starts a load, the same as a pull.
			mFooter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			// Disabling also drops a load in progress, so a later enable can start a new one.
			mLoading = false;
			mFooterContent.setVisibility(View.GONE);
			mFooter.setOnClickListener(null);
			// setOnClickListener makes a view clickable even for a null listener, so clickability
			// is turned off separately.
			mFooter.setClickable(false);
		}
	}

	/**
	 * Collapses the header whether or not a refresh was running; the labels are reset only if one
	 * was. A list built without a header skips the height change.
	 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderState(false, false);
		}
		if (mHeaderView != null) {
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * Always lowers the footer lift. The footer labels are only reset while loading is enabled.
	 */
	public void stopLoadMore() {
		mLoading = false;
		if (mEnableLoad) {
			setFooterState(false);
		}
		setFooterLift(0);
	}

	/** 刷新头里 "最后更新" 的时间 */
	public void setRefreshTime(String time) {
		if (mHeaderTime != null) {
			mHeaderTime.setText(time);
		}
	}

	private void startLoadMore() {
		// Blocks a second callback before stopLoadMore, e.g. a footer click during a load started
		// by a pull.
		if (mLoading || !mEnableLoad) {
			return;
		}
		mLoading = true;
		setFooterState(true);
		onPullLoad();
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderState(false, true);
		// Keeps the header at its full height while the refresh runs.
		setHeaderVisibleHeight(mHeaderHeight);
		onPullRefresh();
	}

	private void setHeaderState(boolean ready, boolean refreshing) {
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(refreshing ? "正在刷新..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	private void setFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText("查看更多");
	}

	private int getHeaderVisibleHeight() {
		// Returns 0 for a list built without a header.
		return mHeaderView == null ? 0 : mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Clamped at 0, so an upward drag past the top just closes the header.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterLift() {
		// The lift is stored as the content's bottom margin, which makes the footer row taller
		// from below.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterLift(int lift) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, lift);
		mFooterContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is pulled only while the first row shows and either the header is already
			// open or the finger moves down. Once it is open, upward moves shrink it at the same
			// ratio.
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉: 拉出刷新头
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				// Example: header height 60 and open at 50; a further 36 px drag adds 20, and at
				// 70 > 60 the hint asks to release.
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight, false);
				setSelection(0);
			} else if (mEnableLoad && !mLoading && mFooterAdded
					&& getLastVisiblePosition() == getCount() - 1
					&& (getFooterLift() > 0 || deltaY < 0)) {
				// 在底部上拉: 抬起加载尾
				setFooterLift(getFooterLift() + (int) (-deltaY / OFFSET_RADIO));
				// Example: with a 100 px threshold, a 200 px upward drag lifts the footer by 111
				// px, and the hint asks to release.
				mFooterHint.setText(getFooterLift() > mPullLoadDelta ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnableRefresh && !mRefreshing) {
				// The pull must be strictly taller than the header; a release at exactly its
				// height closes it.
				if (getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
					setHeaderState(false, false);
				}
			}
			// The threshold is checked before the lift is cleared. A short pull restores the idle
			// footer state only when no load is running and loading is enabled.
			if (getFooterLift() > 0) {
				boolean load = getFooterLift() > mPullLoadDelta;
				setFooterLift(0);
				if (load) {
					startLoadMore();
				} else if (!mLoading && mEnableLoad) {
					setFooterState(false);
				}
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
