/*
 * Extends the platform sliding drawer so that a press landing on a clickable child inside the
 * handle is not taken as a drag. On ACTION_DOWN the press point is shifted into handle coordinates
 * and searched for a visible clickable descendant, and the answer is kept in mChildTouch for the
 * whole gesture. While it is set, every event passes through to the children and UP or CANCEL
 * clears it. Otherwise the drawer's own interception runs.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

/**
 * 抽屉: 与 SlidingDrawer 相同, 但把手里可点击的子View (按钮等) 能收到点击, 不会被当作拖动把手。
 */
public class MySlidingDrawer extends SlidingDrawer {

	/**
	 * Reused by every hit test, so a touch allocates nothing.
	 */
	private final Rect mRect = new Rect();
	private boolean mChildTouch;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		View handle = getHandle();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 按在把手里可点击的子View上: 整个手势都交给它
			mChildTouch = handle instanceof ViewGroup
					&& hitClickableChild((ViewGroup) handle, (int) event.getX() - handle.getLeft(),
							(int) event.getY() - handle.getTop());
		}
		if (mChildTouch) {
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				mChildTouch = false;
			}
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	/** (x, y) 是相对 group 的坐标 */
	private boolean hitClickableChild(ViewGroup group, int x, int y) {
		// Children are walked from last to first, so the child drawn on top is tested first. A
		// non-clickable ViewGroup under the point is searched recursively, with the point shifted
		// by that group's left and top.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			child.getHitRect(mRect);
			if (!mRect.contains(x, y)) {
				continue;
			}
			if (child.isClickable()) {
				return true;
			}
			if (child instanceof ViewGroup
					&& hitClickableChild((ViewGroup) child, x - child.getLeft(), y - child.getTop())) {
				return true;
			}
		}
		return false;
	}
}
