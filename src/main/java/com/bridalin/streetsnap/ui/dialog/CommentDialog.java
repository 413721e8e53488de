/*
 * A dialog of actions on a comment, anchored to the bottom of the screen, whose labels and
 * reported codes depend on the type given to the constructor. Type 2 hides the camera button and
 * its divider and relabels the feedback button. Any other type keeps both buttons and sets its own
 * labels. Every button except cancel reports a code to onCommentClick before the dialog dismisses.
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
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.UserInfoUtil;

public class CommentDialog extends Dialog implements
		View.OnClickListener {

	onCommentClick click;
	int type;
	private Window window = null;

	public interface onCommentClick {
		void back(int type);
	}

	public CommentDialog(Context context, int theme, int type,
			onCommentClick click) {
		super(context, theme);
		this.type = type;
		this.click = click;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dialog_comment_feedback:
			// Feedback reports 1 for type 1 and 2 for every other type, so type 2 and any
			// unexpected type share code 2.
			if(type==1){
				click.back(1);
			}else{
				click.back(2);
			}
			dismiss();
			break;
		// The camera button reports 0. It can only be tapped when type is not 2, because onCreate
		// hides it otherwise.
		case R.id.dialog_comment_camera:
			click.back(0);
			dismiss();
			break;
		// Cancel dismisses without calling back, as does a touch outside the dialog once
		// showDialog has enabled that.
		case R.id.dialog_comment_cancel:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment);
		TextView camera = (TextView) findViewById(R.id.dialog_comment_camera);
		TextView cancel = (TextView) findViewById(R.id.dialog_comment_cancel);
		TextView feedback = (TextView) findViewById(R.id.dialog_comment_feedback);
		TextView line=(TextView) findViewById(R.id.dialog_comment_line);
		if (type == 2) {
			line.setVisibility(View.GONE);
			camera.setVisibility(View.GONE);
			feedback.setText("删除该评论");
		} else {
			camera.setText("回复该评论");
			feedback.setText("举报");
		}
		camera.setOnClickListener(this);
		cancel.setOnClickListener(this);
		feedback.setOnClickListener(this);
		ViewGroup.LayoutParams lp = cancel.getLayoutParams();
		// Cancel is stretched to the full screen width read from UserInfoUtil.
		lp.width = UserInfoUtil.getWidth();
		cancel.setLayoutParams(lp);
	}

	public void showDialog(int x, int y) {
		windowDeploy(x, y);
		setCanceledOnTouchOutside(true);
		show();

	}

	public void windowDeploy(int x, int y) {
		window = getWindow();

		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.gravity = Gravity.BOTTOM;

		window.setAttributes(wl);
	}

}
