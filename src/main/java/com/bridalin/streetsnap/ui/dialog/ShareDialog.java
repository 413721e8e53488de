/*
 * Bottom-anchored share sheet that turns a tap on one of three share rows into an integer code for
 * an onShare callback, then closes. Callers open it through showDialog(), which sets the slide
 * animation, bottom gravity and cancel-on-outside-touch on the window before show(). onCreate
 * therefore runs with those window settings already in place.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

public class ShareDialog extends Dialog implements View.OnClickListener {
	private Window window = null;
	onShare onshare;

	public ShareDialog(Context context,onShare os) {
		super(context, R.style.MyDialog);
		onshare = os;
	}
	public interface onShare {
		void back(int type);
	}
	
	@Override
	public void onClick(View arg0) {
		// Codes are 1 for share_weixin, 2 for share_friend and 3 for share_sina. The cancel row
		// only dismisses and sends no code.
		switch (arg0.getId()) {
		case R.id.share_weixin:
			onshare.back(1);
			dismiss();
			break;
		case R.id.share_friend:
			onshare.back(2);
			dismiss();
			break;
		case R.id.share_sina:
			onshare.back(3);
			dismiss();
			break;
		case R.id.dialog_share_cancel:
			dismiss();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share);
		TextView mCancel = (TextView) findViewById(R.id.dialog_share_cancel);
		mCancel.setOnClickListener(this);
		ViewGroup.LayoutParams params1 = mCancel.getLayoutParams();
		// The cancel row is as wide as UserInfoUtil.getWidth() minus
		// ImageUtil.dip2px(getContext(), 20). For example, a width of 1080 minus a returned 60
		// gives 1020.
		params1.width = UserInfoUtil.getWidth() - ImageUtil.dip2px(getContext(), 20) ;
		mCancel.setLayoutParams(params1);

		LinearLayout winxin = (LinearLayout) findViewById(R.id.share_weixin);
		LinearLayout friend = (LinearLayout) findViewById(R.id.share_friend);
		LinearLayout sina = (LinearLayout) findViewById(R.id.share_sina);

		winxin.setOnClickListener(this);
		friend.setOnClickListener(this);
		sina.setOnClickListener(this);
	}

	public void showDialog() {
		windowDeploy(0, 0);
		// 设置触摸对话框意外的地方取消对话框
		setCanceledOnTouchOutside(true);
		show();
	}

	// 设置窗口显示
	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}
}
