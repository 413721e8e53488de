/*
 * A horizontal drag on the view given to setTouchView slides the whole page. Moves scroll this
 * layout's parent, or the layout itself if the parent is not a View, by the finger's movement.
 * Release animates with a Scroller either back to 0 or fully off to the right. computeScroll
 * drives the animation frame by frame; when a finish animation ends it calls the listener, or
 * scrolls back to 0 if none is set.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 右滑关闭页面: 在 setTouchView 指定的View上向右水平拖动时整页跟着移动,
 * 松手时超过一半宽度就滑出并回调 onSildingFinish, 否则回到原位。竖直方向的滑动不处理。
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

	public interface OnSildingFinishListener {
		public void onSildingFinish();
	}

	private View mParentView;
	private Scroller mScroller;
	private int mTouchSlop;
	/**
	 * The press position, and the raw X of the previous move event.
	 */
	private int downX, downY, tempX;
	private int viewWidth;
	/**
	 * Set once the drag has moved right by more than touch slop while staying within slop
	 * vertically. Until then, moves do nothing.
	 */
	private boolean isSilding;
	private boolean isFinish;
	private OnSildingFinishListener onSildingFinishListener;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/** 在这个View上的右滑手势会关闭页面 */
	public void setTouchView(View touchView) {
		touchView.setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 移动的是整个页面 (本布局的父View)
			mParentView = getParent() instanceof View ? (View) getParent() : this;
			viewWidth = getWidth();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored until the first layout has picked the view to move.
		if (mParentView == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = tempX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			// Previous minus current X, so a rightward move gives a negative delta, and a negative
			// scroll moves the page content right.
			int deltaX = tempX - moveX;
			tempX = moveX;
			if (!isSilding && moveX - downX > mTouchSlop
					&& Math.abs((int) event.getRawY() - downY) < mTouchSlop) {
				isSilding = true;
			}
			if (isSilding) {
				// 不能左滑超过原位
				int x = Math.min(0, mParentView.getScrollX() + deltaX);
				mParentView.scrollTo(x, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isSilding = false;
			// Example: width 720. Released at scrollX -400, which is ≤ -360, it animates by -320
			// to -720 and finishes; released at -300, it animates by +300 back to 0.
			if (mParentView.getScrollX() <= -viewWidth / 2) {
				isFinish = true;
				startScroll(-viewWidth - mParentView.getScrollX());
			} else {
				isFinish = false;
				startScroll(-mParentView.getScrollX());
			}
			break;
		}
		return true;
	}

	private void startScroll(int delta) {
		mScroller.startScroll(mParentView.getScrollX(), 0, delta, 0,
				Math.max(100, Math.abs(delta)));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mParentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			if (mScroller.isFinished() && isFinish) {
				// Cleared before the callback, so it fires once per finish animation.
				isFinish = false;
				if (onSildingFinishListener != null) {
					onSildingFinishListener.onSildingFinish();
				} else {
					mParentView.scrollTo(0, 0);
				}
			}
		}
	}
}
