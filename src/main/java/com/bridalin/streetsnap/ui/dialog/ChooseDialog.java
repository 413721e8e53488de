/*
 * A dialog anchored to the bottom of the screen, built from dialog_choose. Each of its four text
 * buttons reports a fixed code to the onChooseListener and then dismisses the dialog. Callers use
 * showDialog, which sets the window animation style and bottom gravity before calling show(). When
 * the stored login style is not 0, only the icon and cancel buttons remain.
 */
package com.bridalin.streetsnap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

public class ChooseDialog extends Dialog implements android.view.View.OnClickListener {
	public interface onChooseListener {
		/**
		 * Codes sent: 1 for icon, 2 for album, 3 for camera, 0 for cancel.
		 */
		void back(int choice);
	}

	onChooseListener listener;

	private Window window = null;

	public ChooseDialog(Context context, int theme, onChooseListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose);

		TextView mIcon = (TextView) findViewById(R.id.dialog_choose_icon);
		TextView mAlbum = (TextView) findViewById(R.id.dialog_choose_album);
		TextView mCancel = (TextView) findViewById(R.id.dialog_choose_cancel);
		TextView mCamera = (TextView) findViewById(R.id.dialog_choose_camera);
		mIcon.setOnClickListener(this);
		mAlbum.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		
		ViewGroup.LayoutParams lp = mCancel.getLayoutParams();
		// The cancel button spans the screen width, as read from UserInfoUtil, minus dip2px(20).
		lp.width=UserInfoUtil.getWidth()-ImageUtil.dip2px(getContext(), 20);
		mCancel.setLayoutParams(lp);
		
		Log.e("getLoginStyle", UserInfoUtil.getLoginStyle()+"");
		// Any login style other than 0 hides the album and camera buttons along with both divider
		// lines, so no stray separators remain.
		if(UserInfoUtil.getLoginStyle()!=0){
			mAlbum.setVisibility(View.GONE);
			mCamera.setVisibility(View.GONE);
			findViewById(R.id.dialog_choose_line1).setVisibility(View.GONE);
			findViewById(R.id.dialog_choose_line2).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The listener is called before dismiss(), so it runs while the dialog is still showing.
		case R.id.dialog_choose_icon:
			listener.back(1);
			dismiss();
			break;
		case R.id.dialog_choose_album:
			listener.back(2);
			dismiss();
			break;
		case R.id.dialog_choose_camera:
			listener.back(3);
			dismiss();
			break;
		case R.id.dialog_choose_cancel:
			listener.back(0);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void showDialog(int x, int y) {
		windowDeploy(x, y);
		setCanceledOnTouchOutside(true);
		show();

	}

	public void windowDeploy(int x, int y) {
		// setAttributes is what passes the changed gravity on to the window. Editing the object
		// returned by getAttributes notifies nothing by itself.
		window = getWindow();

		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.gravity = Gravity.BOTTOM;

		window.setAttributes(wl);
	}

}
