/*
 * Shows a list of strings, one per row, with a check mark on the single row whose position equals
 * index.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;

import java.util.List;

public class ReportAdapter extends BaseAdapter {
    Context context;
    List<String> mList;
    /**
     * The picked row of this screen; -1 means no row is checked.
     */
    public int index = -1;

    public ReportAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * Only records the choice; rows change when they are next drawn, for example after
     * notifyDataSetChanged. Any value outside the list clears every mark.
     */
    public void setIndex(int position) {
        index = position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_report, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.report_title);
        ImageView check = (ImageView) convertView.findViewById(R.id.report_check);
        title.setText(mList.get(position));
        // Both branches set the visibility, so a recycled row never keeps an earlier mark;
        // INVISIBLE keeps the icon's space, so the title does not move.
        if (position == index) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
