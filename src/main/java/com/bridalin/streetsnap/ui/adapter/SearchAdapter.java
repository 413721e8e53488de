/*
 * Lists StarsSearchModel rows from item_search, each with name_ch, name_en and an avatar_url image
 * in a RoundAngleImageView. The list can be swapped at any time through updateListView, after
 * which getCount, getItem and getView all read the new list.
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
import com.bridalin.streetsnap.json.model.StarsSearchModel;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 明星搜索结果（或搜索历史）的适配器
 */
public class SearchAdapter extends BaseAdapter {
	/**
	 * Read by every method; it must be non-null because getCount calls size() on it directly.
	 */
	List<StarsSearchModel> mList;
	Context context;
	/**
	 * Built once and shared by all rows: transparent placeholders plus memory and disk caching.
	 */
	DisplayImageOptions options;

	public SearchAdapter(Context context, List<StarsSearchModel> mList) {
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

	/**
	 * 换成传入的列表（保留其引用，界面按同一列表取点击项）并刷新
	 */
	public void updateListView(List<StarsSearchModel> list) {
		// Keeping the caller's reference rather than a copy means later edits to that list show up
		// after the next notifyDataSetChanged.
		this.mList = list;
		// Tells the list view to rebuild its rows from the new list; without it the old rows stay
		// on screen.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StarsSearchModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Each row is built, looked up and styled once here; recycled rows reuse the cached
			// views from the tag.
			convertView = View.inflate(context, R.layout.item_search, null);
			holder = new ViewHolder();
			holder.img = (RoundAngleImageView) convertView.findViewById(R.id.item_search_img);
			holder.mCh = (TextView) convertView.findViewById(R.id.item_search_ch);
			holder.mEn = (TextView) convertView.findViewById(R.id.item_search_en);
			holder.mlin = convertView.findViewById(R.id.item_search_lin);
			// ImageUtil.setStyle runs only when the row is inflated, so its styling is not
			// reapplied to recycled rows.
			ImageUtil.setStyle(context, holder.mlin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StarsSearchModel model = getItem(position);
		holder.mCh.setText(model.name_ch);
		holder.mEn.setText(model.name_en);
		// No fallback address here: an empty avatar_url goes straight to ImageLoader, which shows
		// the transparent showImageForEmptyUri placeholder.
		setimageview(model.avatar_url, holder.img);
		return convertView;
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
						// Attaches list_anim only when current reaches total.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}

	private class ViewHolder {
		public RoundAngleImageView img;
		public TextView mCh;
		public TextView mEn;
		public View mlin;
	}
}
