/*
 * Binds a list of PhotoInfosModel items to rows that each show a 1-based number, a photo and a
 * check image reflecting the item's is_open flag. Rows are recycled through a ViewHolder kept in
 * the view tag, and each new row's height is set to half the screen width minus a 6 dp gap. The
 * photo URL is pic_biaoqing when UserInfoUtil.getWifi() returns 0 and pic_gaoqing otherwise,
 * loaded by Universal Image Loader with one shared options object.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ChooseAdapter extends BaseAdapter {
	List<PhotoInfosModel> mList;
	Context context;
	DisplayImageOptions options;

	public ChooseAdapter(Context context, List<PhotoInfosModel> mList) {
		this.context = context;
		this.mList = mList;

		// Built once per adapter: transparent placeholders for loading, empty and failed images,
		// memory and disk caching, and RGB_565, which takes 2 bytes per pixel against 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PhotoInfosModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row is inflated and sized only when no recycled view is passed in.
		if (convertView == null) {
			View view = View.inflate(context, R.layout.item_choose, null);
			viewHolder = new ViewHolder();
			viewHolder.view = view.findViewById(R.id.item_choose_rela);
			ViewGroup.LayoutParams params = viewHolder.view
					.getLayoutParams();
			int padding = ImageUtil.dip2px(context, 6);
			// For example, a 1080 px wide screen with a 6 dp gap of 18 px gives (1080 - 18) / 2 =
			// 531 px.
			params.height = (UserInfoUtil.getWidth() - padding) / 2;
			viewHolder.view.setLayoutParams(params);
			viewHolder.index = (TextView) view
					.findViewById(R.id.item_choose_position);
			viewHolder.img = (ImageView) view.findViewById(R.id.item_choose_img);
			viewHolder.sure = (ImageView) view
					.findViewById(R.id.item_choose_sure);
			view.setTag(viewHolder);
			convertView = view;
		} else {
			// A recycled row reuses its cached holder, so every field below must be reset for the
			// new position.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PhotoInfosModel model = getItem(position);
		viewHolder.index.setText((position+1)+"");// 序号从1开始 1 2 3 ...
		if (UserInfoUtil.getWifi() == 0) {
			setimageview(model.pic_biaoqing, viewHolder.img);
		} else {
			setimageview(model.pic_gaoqing, viewHolder.img);
		}
		// Both branches set the image, so a recycled row never keeps the previous item's check
		// state.
		if(mList.get(position).is_open){
			viewHolder.sure.setImageResource(R.drawable.btn_choose_down);
		}else{
			viewHolder.sure.setImageResource(R.drawable.btn_choose_up);
		}
		return convertView;
	}

	public void setimageview(String photourl, final ImageView img) {
		// The loading callbacks are empty, so placeholders and failures are handled only by the
		// options.
		ImageLoader.getInstance().displayImage(photourl, img,
				options, new SimpleImageLoadingListener() {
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
						// The animation is attached only when the whole image has been received.
						if(current==total) {
							Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		public View view;
		public TextView index;
		public ImageView img;
		public ImageView sure;
	}
}
