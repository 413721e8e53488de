/*
 * Base pager for full-size photos: getCount follows mList, and instantiateItem takes the page view
 * at the same index from mViews, inflating more when mViews is short. It loads the address a
 * subclass returns from getUrl and wires the image tap to onNewInfoClick.back(). Pages are keyed
 * by the view itself, and POSITION_NONE makes every page be rebuilt on a data refresh.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bridalin.streetsnap.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

/**
 * 大图分页的适配器：每页一张图片（item_new_info），点击图片回调 onNewInfoClick；T 是图片的数据
 */
public abstract class PhotoPagerAdapter<T> extends PagerAdapter {
	public Context context;
	/** 调用方预先生成的页面，一张图片一页 */
	public List<View> mViews;
	/** 图片列表，页数以它为准 */
	public List<T> mList;
	public onNewInfoClick click;
	DisplayImageOptions options;

	/**
	 * Callback for a tap on any page image; may be null, in which case taps do nothing.
	 */
	public interface onNewInfoClick {
		public void back();
	}

	public PhotoPagerAdapter(Context context, List<View> mViews, onNewInfoClick click,
			List<T> mList) {
		this.context = context;
		this.mViews = mViews;
		this.click = click;
		this.mList = mList;
		// Unlike the list adapters, these options add ImageScaleType.EXACTLY to the transparent
		// placeholders and caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// 页数跟随图片列表：删除一张后刷新即少一页
		return mList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// 刷新时所有页面重新生成，保证页面与图片对应
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 页面不够时补一页
		while (mViews.size() <= position) {
			// Example: with 2 views and position 4, pages for 2, 3 and 4 are inflated; the
			// passed-in list object grows, so the caller sees the new pages too.
			mViews.add(View.inflate(context, R.layout.item_new_info, null));
		}
		View v = mViews.get(position);
		// A view can have only one parent, so a page still attached elsewhere is detached before
		// addView.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		ImageView img = (ImageView) v.findViewById(R.id.new_info_img);
		T model = mList.get(position);
		setimageview(getUrl(model), img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (click != null) {
					click.back();
				}
			}
		});
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in mViews and is reused when that position is instantiated again.
		container.removeView((View) object);
	}

	/** 这一页显示的图片地址 */
	public abstract String getUrl(T model);

	public void setimageview(String url, final ImageView img) {
		ImageLoader.getInstance().displayImage(url, img, options, null,
				new ImageLoadingProgressListener() {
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
