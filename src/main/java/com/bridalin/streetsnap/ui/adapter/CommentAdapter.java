/*
 * Grid adapter for the images already picked for a comment, plus one trailing add cell. Positions
 * below mList.size() load an image URL through Universal Image Loader with a fade-in once loading
 * completes; the last position shows a plus icon on a grey square. Every cell is sized square from
 * the grid's column width. The list is held by reference, so the caller changes it and then
 * notifies.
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
import android.widget.GridView;
import android.widget.ImageView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 写评论时已选图片的宫格。最后多一格"添加"，点它去选图（由界面处理）
 */
public class CommentAdapter extends BaseAdapter {
	List<String> mList;
	Context context;
	DisplayImageOptions options;

	public CommentAdapter(Context context, List<String> mList) {
		this.context = context;
		this.mList = mList;
		// Transparent placeholders for loading, empty and failed URLs; RGB_565 uses half the
		// memory per pixel of ARGB_8888.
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
		// 图片数 + 1 个添加格
		return mList.size() + 1;
	}

	@Override
	public String getItem(int position) {
		// The add cell has no item. Example: with 3 images getCount is 4 and position 3 returns
		// null.
		if (position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_comment_list, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_comment_list_img);
		// 方格：高度等于列宽
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// Height is set on every bind, so recycled cells stay square too.
		params.height = getCellSize(parent);
		img.setLayoutParams(params);
		if (position < mList.size()) {
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			setimageview(mList.get(position), img);
		} else {
			// 添加格：取消可能还在进行的加载，显示加号
			ImageLoader.getInstance().cancelDisplayTask(img);
			// Removes a fade-in that an earlier image bind may have left on this recycled view.
			img.clearAnimation();
			img.setScaleType(ImageView.ScaleType.CENTER);
			img.setBackgroundColor(Color.parseColor("#eeeeee"));
			img.setImageResource(android.R.drawable.ic_input_add);
		}
		return convertView;
	}

	/**
	 * 宫格的列宽，未测量时按屏宽/列数估算
	 */
	public int getCellSize(ViewGroup parent) {
		if (parent instanceof GridView) {
			GridView grid = (GridView) parent;
			// A column width of 0 means the grid has not been measured yet, so the fallbacks below
			// apply.
			if (grid.getColumnWidth() > 0) {
				return grid.getColumnWidth();
			}
			if (grid.getNumColumns() > 0) {
				// Example: screen width 1080 with 4 columns gives 270 pixels.
				return UserInfoUtil.getWidth() / grid.getNumColumns();
			}
		}
		// Not a GridView, or no positive column count: assume 4 columns.
		return UserInfoUtil.getWidth() / 4;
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
						// current equal to total marks the last progress update, when the fade-in
						// is attached; the loading callbacks above do nothing.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
