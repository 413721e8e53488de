/*
 * Backs a list of StarsNewsModel rows from item_stars_info, each with a title and an image.
 * getView reuses cached views through ViewHolder, sets the title and loads pic_biaoqing or
 * pic_gaoqing, picked by UserInfoUtil.getWifi(), through setimageview.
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
import com.bridalin.streetsnap.json.model.StarsNewsModel;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 明星主页"资讯"列表的适配器：左图右标题
 */
public class StarsInfoAdapter extends BaseAdapter {
	/**
	 * Never replaced after construction, and getCount calls size() on it, so it must be non-null.
	 */
	List<StarsNewsModel> mList;
	Context context;
	/**
	 * Built once per adapter: transparent placeholders, memory and disk caching and RGB_565
	 * bitmaps for every row.
	 */
	DisplayImageOptions options;

	public StarsInfoAdapter(Context context, List<StarsNewsModel> mList) {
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
	public StarsNewsModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and stored as the tag; a recycled row takes
		// them back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_stars_info, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_stars_info_img);
			holder.text = (TextView) convertView.findViewById(R.id.item_stars_info_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StarsNewsModel model = getItem(position);
		// Set on every call, so a recycled row always shows its current item's title.
		holder.text.setText(model.title);
		// getWifi()==0 用标清，否则用高清
		if (UserInfoUtil.getWifi() == 0) {
			// No fallback here: if the chosen field is empty, ImageLoader gets the empty address
			// and shows the transparent placeholder.
			setimageview(model.pic_biaoqing, holder.img);
		} else {
			setimageview(model.pic_gaoqing, holder.img);
		}
		return convertView;
	}

	public void setimageview(String url, final ImageView img) {
		// The loading callbacks are empty; only the progress listener below acts.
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
						// Attaches list_anim once current equals total; earlier progress updates
						// do nothing.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}

	/**
	 * Holds the two views of a row so getView skips findViewById on reuse.
	 */
	private class ViewHolder {
		public ImageView img;
		public TextView text;
	}
}
