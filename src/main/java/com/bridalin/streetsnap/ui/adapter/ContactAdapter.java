/*
 * Shows each User as one item_contact row, with name in the first text view and eng_name in the
 * second; ArrayAdapter supplies the count and items.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.ui.moble.User;

import java.util.List;

/**
 * 联系人式的明星列表（中文名、英文名），每行 item_contact
 */
public class ContactAdapter extends ArrayAdapter<User> {
	Context context;

	public ContactAdapter(Context context, List<User> objects) {
		super(context, R.layout.item_contact, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row to reuse; a reused row is refilled below, so
		// both texts are set on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_contact, null);
		}
		User user = getItem(position);
		TextView ch = (TextView) convertView.findViewById(R.id.item_contact_ch);
		TextView en = (TextView) convertView.findViewById(R.id.item_contact_en);
		ch.setText(user.name);
		en.setText(user.eng_name);
		return convertView;
	}
}
