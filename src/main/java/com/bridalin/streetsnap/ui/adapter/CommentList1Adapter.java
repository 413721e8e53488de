/*
 * Grid adapter for the image URLs of one comment, one square cell per URL and no extra cells. The
 * display options come from the caller instead of being built here, and images fade in through the
 * same progress-listener pattern as CommentAdapter.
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
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 一条评论的多张图片宫格，点击由宫格的监听处理
 */
public class CommentList1Adapter extends BaseAdapter {
	List<String> mList;
	Context context;
	DisplayImageOptions options;

	public CommentList1Adapter(Context context, List<String> mList,
			DisplayImageOptions options) {
		this.context = context;
		this.mList = mList;
		// Placeholders and caching follow whatever options the owning screen passes in.
		this.options = options;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		// Valid only for positions below getCount, which is all the grid asks for.
		return mList.get(position);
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
		// Set on every bind so recycled cells keep a square shape.
		params.height = getCellSize(parent);
		img.setLayoutParams(params);
		setimageview(getItem(position), img);
		return convertView;
	}

	/**
	 * 宫格的列宽；未测量时与评论列表一致，按 (屏宽-100dp)/3 估算
	 */
	public int getCellSize(ViewGroup parent) {
		if (parent instanceof GridView) {
			GridView grid = (GridView) parent;
			if (grid.getColumnWidth() > 0) {
				return grid.getColumnWidth();
			}
		}
		// Example: width 1080 px at density 3 makes 100dp 300 px, so (1080 - 300) / 3 = 260 px;
		// integer division drops any remainder.
		return (UserInfoUtil.getWidth() - ImageUtil.dip2px(context, 100)) / 3;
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
						// The fade-in is attached once the final byte count arrives; the empty
						// loading callbacks above do nothing.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
