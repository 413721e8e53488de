/*
 * Shows a grid of PhotoInfosModel pictures and opens PhotoInfoActivity when a cell is tapped.
 * getView sets each image's height with getCellSize, picks pic_biaoqing or pic_gaoqing by
 * UserInfoUtil.getWifi(), and passes the address to setimageview. A tap stores this adapter's list
 * in the static mlists, then starts the activity with type 3 and the tapped index, so the activity
 * reads the same list.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.ui.activity.PhotoInfoActivity;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * "我的收藏"里一个明星的图片宫格。点击一格时把这组图片放进 mlists，
 * 再打开 PhotoInfoActivity（type 3 从 mlists 取图）
 */
public class MyCollects1Adapter extends BaseAdapter {
	/** 最近一次点击的那组图片，PhotoInfoActivity type 3 读取 */
	public static List<PhotoInfosModel> mlists;
	/**
	 * May be null, in which case getCount reports an empty grid.
	 */
	List<PhotoInfosModel> mList;
	Context context;
	/**
	 * Built once and reused for every cell: transparent placeholders while loading, for an empty
	 * address and on failure, plus memory and disk caching.
	 */
	DisplayImageOptions options;

	public MyCollects1Adapter(Context context, List<PhotoInfosModel> mList) {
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
		return mList == null ? 0 : mList.size();
	}

	@Override
	public PhotoInfosModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_collect, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_my_collect_img);
		// 方格：高度等于列宽
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// getCellSize returns the measured column width or an estimate, so the height follows the
		// column even before the grid is laid out.
		params.height = getCellSize(parent);
		img.setLayoutParams(params);
		PhotoInfosModel model = getItem(position);
		// getWifi()==0 用标清，否则用高清
		if (UserInfoUtil.getWifi() == 0) {
			setimageview(model.pic_biaoqing, img);
		} else {
			setimageview(model.pic_gaoqing, img);
		}
		// 宫格没有设置点击监听，由格子自己处理
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assigned before startActivity so the list is in place when the activity reads
				// it; the same list object is shared, not copied.
				mlists = mList;
				Intent intent = new Intent(context, PhotoInfoActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("index", position);
				context.startActivity(intent);
				// overridePendingTransition exists only on Activity, so the transition is skipped
				// when the context is, for example, an application context.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.drawable.left, R.drawable.right);
				}
			}
		});
		return convertView;
	}

	/**
	 * 宫格的列宽，未测量时按屏宽/列数估算
	 */
	public int getCellSize(ViewGroup parent) {
		// Example: measured column width 0 and 3 columns on a width of 1080 gives 360; a
		// non-GridView parent or a non-positive column count falls back to width / 3.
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
						// Attaches the animation only on the update where current reaches total.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
