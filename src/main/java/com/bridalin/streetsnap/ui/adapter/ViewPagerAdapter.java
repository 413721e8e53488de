/*
 * Shows one full-screen image page per URL in a ViewPager and calls the BackActivity callback when
 * the user taps a page. Pages come from the caller's mViews list. instantiateItem grows that list
 * with inflated item_gallery layouts when it is shorter than the URL list. Each page's image is
 * loaded through the shared ImageLoader with the options built in the constructor. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 大图浏览的适配器：每个地址一页（item_gallery），点击图片回调 BackActivity 关闭界面
 */
public class ViewPagerAdapter extends PagerAdapter {
	public Context context;
	/** 图片地址，页数以它为准 */
	public List<String> mUrls;
	/** 调用方预先生成的页面 */
	public List<View> mViews;
	public BackActivity back;
	/**
	 * Built once per adapter and reused for every page: a transparent placeholder while loading
	 * and for empty or failed URLs, memory and disk caching, and RGB_565 bitmaps, which take two
	 * bytes per pixel.
	 */
	DisplayImageOptions options;

	public interface BackActivity {
		public void back();
	}

	public ViewPagerAdapter(Context context, List<String> mUrls, List<View> mViews,
			BackActivity back) {
		this.context = context;
		this.mUrls = mUrls;
		this.mViews = mViews;
		this.back = back;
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
		// Page count follows mUrls only; mViews may be shorter and is grown on demand in
		// instantiateItem.
		return mUrls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as stale, so after notifyDataSetChanged all pages are destroyed and
		// instantiated again from mUrls.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 页面不够时补一页
		while (mViews.size() <= position) {
			mViews.add(View.inflate(context, R.layout.item_gallery, null));
		}
		View v = mViews.get(position);
		// A cached page can still be attached from an earlier instantiateItem, and
		// ViewGroup.addView throws for a child that already has a parent, so the page is detached
		// first.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		ImageView img = (ImageView) v.findViewById(R.id.item_gallery_image);
		setimageview(mUrls.get(position), img);
		// 点击图片或空白处都返回
		View.OnClickListener onBack = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// back may be null, and then taps do nothing.
				if (back != null) {
					back.back();
				}
			}
		};
		img.setOnClickListener(onBack);
		v.setOnClickListener(onBack);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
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
						// current equal to total is the last progress report, so list_anim is set
						// on the view once the image has been fully read.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
