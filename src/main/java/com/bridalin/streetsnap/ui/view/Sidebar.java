/*
 * Draws 27 index labels in equal vertical slots and maps touch Y to a slot. On press it darkens
 * its background, shows the letter in the sibling floating_header, and scrolls the ExpendListView
 * to the first group whose upper-cased name starts with that letter; '#' matches names that don't
 * start with A-Z. A move acts only when the slot changes, and release restores the saved
 * background and hides the letter.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.bridalin.streetsnap.R;

/**
 * A-Z 字母索引条: 竖向画出字母, 按住或滑动到某个字母时在同级的 floating_header 里显示它,
 * 并让列表跳到名字 (拼音) 以该字母开头的第一组。
 */
public class Sidebar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	private ExpendListView mListView;
	private ExpandableListAdapter mAdapter;
	private TextView mHeader;
	private Drawable mBackground;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted slot; -1 when no finger is down.
	 */
	private int mChoose = -1;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#666666"));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 列表及其 adapter; adapter 的 getGroup(i) 是该组的名字 (拼音首字母) */
	public void setListView(ExpendListView listView, ExpandableListAdapter adapter) {
		mListView = listView;
		mAdapter = adapter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: 540 px tall gives 20 px slots, text size min(15 px, 14 sp), and each baseline
		// 16 px into its slot.
		float slot = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(slot * 0.75f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#d20059") : Color.parseColor("#666666"));
			mPaint.setFakeBoldText(i == mChoose);
			canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot * 0.8f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch Y is scaled to a slot and clamped, so a drag above or below the bar selects the
		// first or last label. Example: y 250 of 540 gives (int)12.5 = 12, 'M'.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Saved so that UP or CANCEL can put it back.
			mBackground = getBackground();
			setBackgroundColor(Color.parseColor("#40000000"));
			chooseLetter(index);
			break;
		case MotionEvent.ACTION_MOVE:
			if (index != mChoose) {
				chooseLetter(index);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(mBackground);
			mChoose = -1;
			TextView header = findHeader();
			if (header != null) {
				header.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		}
		return true;
	}

	private void chooseLetter(int index) {
		mChoose = index;
		String letter = LETTERS[index];
		TextView header = findHeader();
		if (header != null) {
			header.setText(letter);
			header.setVisibility(View.VISIBLE);
		}
		if (mListView != null && mAdapter != null) {
			// Takes the first match in adapter order. With no match, the list stays where it is.
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				String name = String.valueOf(mAdapter.getGroup(i)).toUpperCase();
				// '#' also matches an empty name. String.valueOf turns a null group into the text
				// "null", which upper-cases to "NULL".
				boolean match = "#".equals(letter) ? name.length() == 0 || name.charAt(0) < 'A'
						|| name.charAt(0) > 'Z' : name.startsWith(letter);
				if (match) {
					mListView.setSelectedGroup(i);
					break;
				}
			}
		}
		invalidate();
	}

	/** 显示当前字母的 floating_header, 和索引条在同一个父布局里 */
	private TextView findHeader() {
		// Looked up once and cached. It returns null until the parent holds a TextView with the id
		// floating_header.
		if (mHeader == null && getParent() instanceof View) {
			View v = ((View) getParent()).findViewById(R.id.floating_header);
			if (v instanceof TextView) {
				mHeader = (TextView) v;
			}
		}
		return mHeader;
	}
}
