/*
 * Fills the grid of StarsPhotoModel pictures in item_stars_infoss cells. getView sets each image's
 * height from getCellSize and picks pic_url first, otherwise pic_biaoqing or pic_gaoqing by
 * UserInfoUtil.getWifi(). It then passes the address to setimageview.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.StarsPhotoModel;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 明星主页"街拍"宫格的适配器：每格一张方图
 */
public class StarsInfo1Adapter extends BaseAdapter {
	/**
	 * Must be non-null; getCount reads its size directly.
	 */
	List<StarsPhotoModel> mList;
	Context context;
	/**
	 * Shared by all cells: transparent placeholders, memory and disk caching, RGB_565 bitmaps.
	 */
	DisplayImageOptions options;

	public StarsInfo1Adapter(Context context, List<StarsPhotoModel> mList) {
		this.context = context;
		this.mList = mList;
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
	public StarsPhotoModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			// There is no holder here, so findViewById runs on each call; recycled cells still get
			// their height and image reset below.
			convertView = View.inflate(context, R.layout.item_stars_infoss, null);
		}
		img = (ImageView) convertView.findViewById(R.id.item_stars_info_img);
		// 方格：高度等于列宽
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// Height comes from the column width, or an estimate of it, so it follows the grid's
		// columns even on the first pass before layout.
		params.height = getCellSize(parent);
		img.setLayoutParams(params);
		StarsPhotoModel model = getItem(position);
		// pic_url 为街拍图；没有时按网络设置退回标清/高清
		String url = model.pic_url;
		// Example: an empty pic_url with getWifi() == 1 loads pic_gaoqing; a non-empty pic_url is
		// used whatever getWifi() returns.
		if (!StringUtil.isNotEmpty(url)) {
			url = UserInfoUtil.getWifi() == 0 ? model.pic_biaoqing : model.pic_gaoqing;
		}
		setimageview(url, img);
		return convertView;
	}

	/**
	 * 宫格的列宽，未测量时按屏宽/列数估算
	 */
	public int getCellSize(ViewGroup parent) {
		// Order: measured column width, then width / column count, then width / 3; e.g. 0 measured
		// and 2 columns on a width of 720 gives 360.
		if (parent instanceof GridView) {
			GridView grid = (GridView) parent;
			if (grid.getColumnWidth() > 0) {
				return grid.getColumnWidth();
			}
			if (grid.getNumColumns() > 0) {
				return UserInfoUtil.getWidth() / grid.getNumColumns();
			}
		}
		return UserInfoUtil.getWidth() / 3;
	}

	public void setimageview(String url, final ImageView img) {
		ImageLoader.getInstance().displayImage(url, img, options,
				new SimpleImageLoadingListener() {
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
						// The animation is set only on the update where current equals total, not
						// on partial progress.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
