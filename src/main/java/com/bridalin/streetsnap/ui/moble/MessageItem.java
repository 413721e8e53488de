/*
 * Plain data holder for a message's icon resource, title, text and time, plus the SlideView paired
 * with it.
 */
package com.bridalin.streetsnap.ui.moble;

import com.bridalin.streetsnap.ui.view.SlideView;

public class MessageItem {
	public MessageItem() {
	}

	public int iconRes;
	public String title;
	public String msg;
	public String time;

	public SlideView slideView;
}
