/*
 * Lists music tracks for selection, each row showing the track name and an Artist-…/Genre-… line
 * built from the model. The row whose position equals MusicActivity's static index_id gets a dark
 * background.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.MusicModel;
import com.bridalin.streetsnap.ui.activity.music.MusicActivity;

import java.util.List;

/**
 * 音乐选择界面的适配器
 * 
 */
public class MusicAdapter extends BaseAdapter {
	List<MusicModel> mList;

	Context context;

	public MusicAdapter(Context context, List<MusicModel> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MusicModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		MusicModel music = getItem(position);
		if (v == null) {
			v = View.inflate(context, R.layout.item_music, null);
		}
		TextView name = (TextView) v.findViewById(R.id.music_name);
		TextView info = (TextView) v.findViewById(R.id.music_info);
		name.setText(music.name);
		info.setText("Artist-" + music.authorname + "/Genre-" + music.style);
		
		// Both branches set a background, so a recycled row that was highlighted loses the
		// highlight when it is bound to another position.
		if (MusicActivity.index_id == position) {
			v.findViewById(R.id.item_music_lin).setBackgroundColor(Color.parseColor("#333333"));
		}else{
			v.findViewById(R.id.item_music_lin).setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		return v;
	}
}
