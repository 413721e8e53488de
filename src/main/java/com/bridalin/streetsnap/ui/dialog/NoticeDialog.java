/*
 * Shows a two-button confirmation dialog with a caller-supplied title and message, tints its
 * divider lines and buttons through ImageUtil, and reports an OK press to an OnNoticeListener
 * before closing. Cancel only dismisses the dialog and sends no callback.
 */
package com.bridalin.streetsnap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.ImageUtil;

public class NoticeDialog extends Dialog implements View.OnClickListener{
	
	Context context;
	String text,title;
	int type;
	OnNoticeListener listener;
	/**
	 * The int goes to Dialog's theme constructor, and the layout is always dialog_sure, set in
	 * onCreate. type stays 0 here, so OK reports true.
	 */
	public NoticeDialog(Context context,int layoutResID,String title,String text,final OnNoticeListener listener){
		super(context,layoutResID);
		this.context = context;
		this.text =text;
		this.title = title;
		this.listener = listener;
	}
	/**
	 * Passing type 2 makes the OK button report false; any other value makes it report true.
	 */
	public NoticeDialog(Context context, int layoutResID,String title,String text,final OnNoticeListener listener,int type){
		super(context,layoutResID);
		this.context = context;
		this.text =text;
		this.title = title;
		this.listener = listener;
		this.type = type;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sure);
		TextView textView = (TextView) findViewById(R.id.dialog_text);
		TextView title1 = (TextView) findViewById(R.id.dialog_title);
		TextView ok = (TextView) findViewById(R.id.dialog_ok);
		TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
		TextView line = (TextView) findViewById(R.id.dialog_lines);
		TextView liness = (TextView) findViewById(R.id.dialog_liness);
		TextView lines = (TextView) findViewById(R.id.dialog_line);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		title1.setText(title);
		textView.setText(text);
		ImageUtil.setbg1(context, line, 0);
		ImageUtil.setbg1(context, lines, 0);
		ImageUtil.setbg1(context, liness, 0);
		ImageUtil.setStyle(context, ok);
		ImageUtil.setStyle(context, cancel);
	}

	public interface OnNoticeListener{
		void back(boolean positive);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.dialog_ok:
			// Example: type 2 calls back(false), while type 0 or 1 calls back(true). The listener
			// runs before dismiss(), so the dialog is still showing when it is called.
			if(type==2){
				listener.back(false);
			}else{
				listener.back(true);
			}
			dismiss();
			break;
		case R.id.dialog_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
