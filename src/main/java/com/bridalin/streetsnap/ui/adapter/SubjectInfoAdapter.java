/*
 * Lays out a flat list of SubjectInfoModel pictures two per row below a header view, so row n
 * shows entries 2n and 2n+1. getCount rounds half the list size up. getView fills the two
 * ImageViews of item_subject_new_info, choosing the pic_biaoqing URLs when UserInfoUtil.getWifi()
 * returns 0 and pic_gaoqing otherwise. A tap on either picture reports that entry and its index in
 * the flat list through the onSubjectOnclick callback given to the constructor.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.SubjectInfoModel;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class SubjectInfoAdapter extends BaseAdapter {

	List<SubjectInfoModel> mList;
	Context context;
	DisplayImageOptions options;
	/**
	 * Receives the tapped entry and its index in mList. Both click listeners call it without a
	 * null check, so it must not be null.
	 */
	onSubjectOnclick onclick;

	public interface onSubjectOnclick {
		void back(SubjectInfoModel m, int position);
	}

	public SubjectInfoAdapter(Context context, List<SubjectInfoModel> mList,
			View view, ListView listview, onSubjectOnclick onclick) {
		this.context = context;
		this.mList = mList;
		this.onclick = onclick;
		// The header is added to the given ListView here, so it sits above the paired rows.
		// ListView positions then count the header, but getView still receives adapter positions
		// starting at 0.
		listview.addHeaderView(view);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true)// 图片是否被缓存
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片以如何的编码方式显示
	}

	@Override
	public int getCount() {
		// This is the number of rows needed to show the pictures two at a time, i.e. size/2
		// rounded up: 4 entries give 2 rows, 5 give 3, and 0 gives 0.
		return mList.size() == 0 ? 0 : mList.size() % 2 == 0 ? mList.size() / 2
				: mList.size() / 2 + 1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_subject_new_info, null);
			holder = new ViewHolder();
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.subject_info_img1);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.subject_info_img2);
			ViewGroup.LayoutParams lp = holder.img1.getLayoutParams();
			// Both pictures get the same height: the screen width minus dip2px(30), scaled by
			// 220/290. For example, with a width of 1080 and dip2px returning 90, 990 / 290 * 220
			// is about 751.03, which the cast turns into 751.
			lp.height = (int) ((UserInfoUtil.getWidth() - ImageUtil.dip2px(
					context, 30)) / 290.0F * 220.0F);
			holder.img1.setLayoutParams(lp);
			ViewGroup.LayoutParams lps = holder.img2.getLayoutParams();
			lps.height = (int) ((UserInfoUtil.getWidth() - ImageUtil.dip2px(
					context, 30)) / 290.0F * 220.0F);
			holder.img2.setLayoutParams(lps);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getWifi() == 0 selects each entry's pic_biaoqing URL, and any other value selects
		// pic_gaoqing. The two branches are otherwise identical.
		if (UserInfoUtil.getWifi() == 0) {
			// With an even count every row is full, so the second index is always valid and img2
			// is shown again (a recycled last row of an odd count had hidden it).
			if (mList.size() % 2 == 0) {
				setimageview(mList.get(position * 2).pic_biaoqing, holder.img1);
				setimageview(mList.get(position * 2 + 1).pic_biaoqing,
						holder.img2);
				holder.img2.setVisibility(View.VISIBLE);
			} else {
				setimageview(mList.get(position * 2).pic_biaoqing, holder.img1);
				// Only the last row of an odd-sized list lacks a second entry. With 5 entries, row
				// 2 shows index 4, and 2*2+1 == 5 equals the size, so img2 is hidden.
				if (position * 2 + 1 < mList.size()) {
					setimageview(mList.get(position * 2 + 1).pic_biaoqing,
							holder.img2);
					holder.img2.setVisibility(View.VISIBLE);
				} else if (position * 2 + 1 == mList.size()) {
					// INVISIBLE rather than GONE keeps the empty slot's space in the layout, so
					// the remaining picture keeps its place in the row.
					holder.img2.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (mList.size() % 2 == 0) {
				setimageview(mList.get(position * 2).pic_gaoqing, holder.img1);
				setimageview(mList.get(position * 2 + 1).pic_gaoqing,
						holder.img2);
				holder.img2.setVisibility(View.VISIBLE);
			} else {
				setimageview(mList.get(position * 2).pic_gaoqing, holder.img1);
				if (position * 2 + 1 < mList.size()) {
					setimageview(mList.get(position * 2 + 1).pic_gaoqing,
							holder.img2);
					holder.img2.setVisibility(View.VISIBLE);
				} else if (position * 2 + 1 == mList.size()) {
					holder.img2.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Listeners are set on every call, not only when inflating, because a recycled row must
		// report the position it now shows. Each listener captures the final position parameter.
		holder.img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclick.back(mList.get(position * 2), position * 2);
			}
		});
		holder.img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("main", position * 2 + 1 + "/" + mList.size());
				// This index check means the empty second slot of an odd list's last row never
				// calls back.
				if (position * 2 + 1 < mList.size()) {
					onclick.back(mList.get(position * 2 + 1), position * 2 + 1);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView img1, img2;
	}

	/**
	 * Starts an asynchronous load of url into img with the shared options. The completion callback
	 * is empty, so the loader's own display of the bitmap is what shows it. The progress listener
	 * attaches list_anim when progress reaches the total.
	 */
	public void setimageview(String url, final ImageView img) {
		ImageLoader.getInstance().displayImage(url, img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						if (current == total) {
							Animation animation = AnimationUtils
									.loadAnimation(context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
