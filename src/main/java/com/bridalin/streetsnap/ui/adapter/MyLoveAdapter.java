/*
 * Fills a grid of UserLoveModel pictures. Each getView makes the image height equal to the column
 * width from getCellSize and loads pic_biaoqing or pic_gaoqing, chosen by UserInfoUtil.getWifi(),
 * through the shared ImageLoader. Cells have no click handling here.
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
import com.bridalin.streetsnap.json.model.UserLoveModel;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * "我喜欢的"图片宫格的适配器
 */
public class MyLoveAdapter extends BaseAdapter {
	List<UserLoveModel> mList;
	Context context;
	DisplayImageOptions options;

	public MyLoveAdapter(Context context, List<UserLoveModel> mList) {
		this.context = context;
		this.mList = mList;
		// Options are built once per adapter and shared by all cells, so every image gets the same
		// transparent placeholders and caching.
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
		// mList must be non-null; the adapter never replaces it, so the grid shows whatever that
		// list holds when it is refreshed.
		return mList.size();
	}

	@Override
	public UserLoveModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells skip inflation; the height and image address are reapplied below on every
		// call, so a reused cell gets this row's size and picture.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_collect, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_my_collect_img);
		// 方格：高度等于列宽
		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.height = getCellSize(parent);
		img.setLayoutParams(params);
		UserLoveModel model = getItem(position);
		// getWifi()==0 用标清，否则用高清
		if (UserInfoUtil.getWifi() == 0) {
			setimageview(model.pic_biaoqing, img);
		} else {
			setimageview(model.pic_gaoqing, img);
		}
		return convertView;
	}

	/**
	 * 宫格的列宽，未测量时按屏宽/列数估算
	 */
	public int getCellSize(ViewGroup parent) {
		// With no measured column width the estimate is width divided by the column count, e.g.
		// 1080 / 4 = 270; without a GridView parent or a positive count it uses width / 3.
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
						// Attaches list_anim only once current equals total, so partial progress
						// updates leave the view alone.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
