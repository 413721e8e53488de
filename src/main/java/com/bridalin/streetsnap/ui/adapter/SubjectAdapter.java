/*
 * Binds a list of SubjectListModel entries to list rows, one entry per row. getView inflates
 * item_subject only for a fresh row, keeps its child views in a ViewHolder stored as the view's
 * tag, and sizes the row container from the screen width. It then refills the picture, texts,
 * counts and count visibility from the entry at that position. setimageview passes each row's
 * picture URL to the shared ImageLoader. It uses the options built in the constructor: a
 * transparent color while loading, for an empty URL and on failure, with caching in memory and on
 * disk.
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
import com.bridalin.streetsnap.json.model.SubjectListModel;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class SubjectAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference, not copied, so the caller and this adapter see the
	 * same entries.
	 */
	List<SubjectListModel> mList;
	Context context;
	DisplayImageOptions options;

	public SubjectAdapter(Context context, List<SubjectListModel> mList) {
		this.context = context;
		this.mList = mList;
		// RGB_565 stores two bytes per pixel and has no alpha, which halves bitmap memory compared
		// with ARGB_8888.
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
		return mList.size();
	}

	@Override
	public SubjectListModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SubjectListModel cm = getItem(position);
		// Row views are recycled, so only a freshly inflated view does the findViewById lookups
		// and the sizing. A reused view gets its holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_subject, null);
			holder = new ViewHolder();
			holder.container = convertView.findViewById(R.id.item_subject);
			ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
			// Row height is the screen width minus dip2px(20), scaled by 17/30 in integer
			// arithmetic. For example, with a width of 1080 and dip2px returning 60, 1020 * 17 /
			// 30 = 578.
			lp.height = (UserInfoUtil.getWidth() - ImageUtil.dip2px(context,
					20)) * 17 / 30;
			holder.container.setLayoutParams(lp);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_subject_img);
			holder.info = (TextView) convertView
					.findViewById(R.id.item_subject_info);
			holder.data = (TextView) convertView
					.findViewById(R.id.item_subject_date);
			holder.week = (TextView) convertView
					.findViewById(R.id.item_subject_week);
			holder.commtent = (TextView) convertView
					.findViewById(R.id.item_subject_comment_num);
			holder.love = (TextView) convertView
					.findViewById(R.id.item_subject_love_num);
			holder.photo = (TextView) convertView
					.findViewById(R.id.item_subject_photo_num);
			holder.comment = convertView.findViewById(R.id.item_subject_comment);
			holder.like = convertView.findViewById(R.id.item_subject_love);
			holder.phone = convertView.findViewById(R.id.item_subject_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field below is rewritten on each call, because a recycled row still shows the
		// previous entry's values.
		setimageview(mList.get(position).pic, holder.img);
		holder.info.setText(cm.spec_title);
		holder.data.setText(cm.date);
		holder.week.setText(cm.week);
		if (cm.udtclassid != 0) {
			holder.commtent.setText(cm.udtclassid + "");
		} else {
			holder.commtent.setText("0");
		}
		if (cm.like_num != 0) {
			holder.love.setText(cm.like_num + "");
		} else {
			holder.love.setText("0");
		}
		// pic_num is a string, so the check falls back to "0" whenever StringUtil.isNotEmpty
		// rejects it. The numeric fields above use the same "0" fallback for a zero value.
		if (StringUtil.isNotEmpty(cm.pic_num)) {
			holder.photo.setText(cm.pic_num + "");
		} else {
			holder.photo.setText("0");
		}
		// spec_type decides which count groups show: 1 shows only likes, 2 shows all three, 3
		// shows none. Any other value leaves whatever visibility the recycled row already had.
		if(cm.spec_type==1){
			holder.comment.setVisibility(View.GONE);
			holder.like.setVisibility(View.VISIBLE);
			holder.phone.setVisibility(View.GONE);
		}else if(cm.spec_type==2){
			holder.comment.setVisibility(View.VISIBLE);
			holder.like.setVisibility(View.VISIBLE);
			holder.phone.setVisibility(View.VISIBLE);
		}else if(cm.spec_type==3){
			holder.comment.setVisibility(View.GONE);
			holder.like.setVisibility(View.GONE);
			holder.phone.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so getView does not search the layout again on reuse. comment,
	 * like and phone are the views toggled by spec_type.
	 */
	private class ViewHolder {
		public View container;
		public ImageView img;
		public TextView info, data, week, commtent, love, photo;
		public View comment,like,phone;
	}

	/**
	 * Loads url into img asynchronously through the ImageLoader singleton. The completion listener
	 * sets the bitmap only when img's tag equals the loaded URI. The progress listener attaches
	 * list_anim once the reported progress reaches the total.
	 */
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
						// The bitmap is applied here only when the view's tag matches the URI that
						// finished loading. With any other tag, this listener leaves the view as
						// the loader set it.
						if (imageUri.equals(img.getTag())) {
							img.setImageBitmap(loadedImage);
						}
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// current == total marks the final progress step of a load, so the
						// animation is attached once per load rather than on every update.
						if (current == total) {
							Animation animation = AnimationUtils
									.loadAnimation(context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
