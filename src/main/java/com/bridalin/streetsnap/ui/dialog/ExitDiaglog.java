/*
 * An exit confirmation anchored to the bottom of the screen, with one exit button and one cancel
 * button, always using the MyDialog theme. Only the exit button calls onExit.back(), and it does
 * so after dismissing. Cancel and touches outside just close the dialog.
 */
package com.bridalin.streetsnap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

public class ExitDiaglog extends Dialog implements android.view.View.OnClickListener {
	public interface onExit {
		void back();
	}

	onExit onexit;

	private Window window = null;

	public ExitDiaglog(Context context, onExit onexit) {
		super(context, R.style.MyDialog);
		this.onexit = onexit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		findViewById(R.id.dialog_exit).setOnClickListener(this);
		View v = findViewById(R.id.dialog_exit_cancel);
		v.setOnClickListener(this);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// The cancel button spans the screen width minus dip2px(20), like the cancel button of the
		// choice dialog.
		lp.width = UserInfoUtil.getWidth()
				- ImageUtil.dip2px(getContext(), 20);
		v.setLayoutParams(lp);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_exit:
			// dismiss() runs first, so back() starts with the dialog already closing.
			dismiss();
			onexit.back();
			break;
		case R.id.dialog_exit_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void showDialog() {
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		show();

	}

	public void windowDeploy(int x, int y) {
		window = getWindow();

		// Applied before show(), so the dialog opens with the dialogWindowAnim transitions and
		// bottom gravity.
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.gravity = Gravity.BOTTOM;

		window.setAttributes(wl);
	}

}
