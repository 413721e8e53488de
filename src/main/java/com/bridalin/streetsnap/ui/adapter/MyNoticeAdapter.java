/*
 * Lists a user's notices as rows with a round avatar and two name lines; each row's height is set
 * to a third of UserInfoUtil.getWidth() and its background alternates between two grays. Avatars
 * load through setimageview with the shared options, and list_anim is set on a view once its image
 * has fully loaded.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.UserNoticeModel;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyNoticeAdapter extends BaseAdapter {
	Context context;
	List<UserNoticeModel> mList;
	DisplayImageOptions options;
	public MyNoticeAdapter(Context context, List<UserNoticeModel> mList) {
		super();
		this.context = context;
		this.mList = mList;
		// A transparent color shows while loading, for an empty URI and on failure, and bitmaps
		// are cached in memory and on disk as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {

		return mList.size();
	}

	public UserNoticeModel getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		// Every row reports id 0, so the id cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final UserNoticeModel cm = getItem(position);
		// No holder is kept, so every call repeats the view lookups and reapplies height and
		// background, including for recycled rows.
		if (v == null) {
			v=View.inflate(context, R.layout.item_my_notice, null);
		}
		LinearLayout  mLin=(LinearLayout) v.findViewById(R.id.item_my_notice_lin);
		ViewGroup.LayoutParams params1 = mLin.getLayoutParams();
		// For example, a width of 1080 gives rows 360 tall; integer division drops any remainder.
		params1.height = UserInfoUtil.getWidth() / 3;
		mLin.setLayoutParams(params1);
		// Both branches set a color, so a recycled row never keeps the color of its old position:
		// even positions get #f8f8f8 and odd positions get #e4e4e4.
		if (position % 2 == 0) {
			mLin.setBackgroundColor(Color.parseColor("#f8f8f8"));
		}else {
			mLin.setBackgroundColor(Color.parseColor("#e4e4e4"));
		}
		
		RoundAngleImageView img=(RoundAngleImageView) v.findViewById(R.id.my_notice_img);
		TextView  ch=(TextView) v.findViewById(R.id.my_notice_ch);
		TextView  en=(TextView) v.findViewById(R.id.my_notice_en);
		setimageview(cm.avatar, img);
		ch.setText(cm.name_ch);
		en.setText(cm.name_en);
		return v;
	}
	
	/**
	 * Loads the avatar with the shared options; only the progress callback acts, setting list_anim
	 * on the view once current equals total.
	 */
	public void setimageview(String url,final ImageView  img) {
		ImageLoader.getInstance().displayImage(url, img,options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
