/*
 * Builds a color-theme picker from layout_choose inside its own PopupWindow, which getMenu exposes
 * for the caller to show. The five swatches map to style values 0 grey, 1 blue, 2 green, 3 red and
 * 4 yellow. A tap saves the value with UserInfoUtil.saveStyle, moves the check mark through
 * setChoose, calls onColor.back() and dismisses the popup. The check mark starts on the style
 * already stored when the menu is built.
 */
package com.bridalin.streetsnap.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.UserInfoUtil;

public class ChooseWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * This is the popup that holds the menu view; getMenu hands it out and onClick dismisses it.
	 */
	public PopupWindow popupWindow;
	Context context;
	private ImageView mBlue, mGreen, mRed, mYellow, mGrey;
	onColorChoose onColor;

	public interface onColorChoose {
		void back();
	}

	public ChooseWindow(Context context, onColorChoose onColor) {
		this.context = context;
		this.onColor = onColor;
		// onColor is assigned before the view is built, and the popup is then wrapped around the
		// finished view at wrap-content size.
		View menu = initMenuView(context);

		popupWindow = new PopupWindow(menu,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public View initMenuView(Context context) {
		View view = View.inflate(context, R.layout.layout_choose, null);
		mBlue = (ImageView) view.findViewById(R.id.me_color_blue);
		mGreen = (ImageView) view.findViewById(R.id.me_color_green);
		mRed = (ImageView) view.findViewById(R.id.me_color_red);
		mYellow = (ImageView) view.findViewById(R.id.me_color_yellow);
		mGrey = (ImageView) view.findViewById(R.id.me_color_grey);
		TextView dismiss = (TextView) view.findViewById(R.id.choose_dismiss);
		mBlue.setOnClickListener(this);
		dismiss.setOnClickListener(this);
		mGrey.setOnClickListener(this);
		mGreen.setOnClickListener(this);
		mRed.setOnClickListener(this);
		mYellow.setOnClickListener(this);

		// This call must come after the five lookups above, because setChoose writes to every
		// swatch field.
		setChoose(UserInfoUtil.getStyle());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_color_blue:
			setChoose(1);
			UserInfoUtil.saveStyle(1);
			break;
		case R.id.me_color_green:
			UserInfoUtil.saveStyle(2);
			setChoose(2);
			break;
		case R.id.me_color_red:
			UserInfoUtil.saveStyle(3);
			setChoose(3);
			break;
		case R.id.me_color_yellow:
			UserInfoUtil.saveStyle(4);
			setChoose(4);
			break;
		case R.id.me_color_grey:
			setChoose(0);
			UserInfoUtil.saveStyle(0);
			break;
		}
		// Reached on every click, including choose_dismiss, which matches no case. That tap
		// changes no style but still calls back and closes the popup.
		onColor.back();
		popupWindow.dismiss();
	}

	public PopupWindow getMenu() {
		return popupWindow;
	}

	/**
	 * All five marks are cleared first so that at most one remains. A value outside 0 to 4 leaves
	 * none marked.
	 */
	public void setChoose(int color) {
		mBlue.setImageBitmap(null);
		mGrey.setImageBitmap(null);
		mRed.setImageBitmap(null);
		mGreen.setImageBitmap(null);
		mYellow.setImageBitmap(null);
		switch (color) {
		case 0:
			mGrey.setImageResource(R.drawable.btn_check_ture);
			break;
		case 1:
			mBlue.setImageResource(R.drawable.btn_check_ture);
			break;
		case 2:
			mGreen.setImageResource(R.drawable.btn_check_ture);
			break;
		case 3:
			mRed.setImageResource(R.drawable.btn_check_ture);
			break;
		case 4:
			mYellow.setImageResource(R.drawable.btn_check_ture);
			break;
		}
	}
}
