/*
 * Shows a feed of dated entries, each an image card with a title, picture count and love count,
 * under a date bar that appears only where the date changes from the row before. Two UserInfoUtil
 * settings steer it. When getOpen() equals 0, the caller's header view is added and date bars are
 * allowed; any other value hides every date bar. getWifi() picks between the pic_biaoqing and
 * pic_gaoqing URLs. Card height is derived from the width once per inflated row.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.NewListModel;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class NewAdapter extends BaseAdapter {
	Context context;
	List<NewListModel> mList;
	ListView listview;
	DisplayImageOptions options;

	/**
	 * The header view v is added only when getOpen() returns 0, and it is added here in the
	 * constructor, so listview must already exist when the adapter is built.
	 */
	public NewAdapter(Context context, ListView listview,View v, List<NewListModel> mList) {
		super();
		this.context = context;
		this.listview = listview;
		this.mList = mList;
		if(UserInfoUtil.getOpen()==0){
			listview.addHeaderView(v);
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {

		return mList.size();
	}

	public NewListModel getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Layout params and view lookups run only when a row is first inflated; recycled rows keep
		// their height and the holder from their tag.
		if (v == null) {
			v=View.inflate(context, R.layout.item_new, null);
			holder=new ViewHolder();
			holder.view=v.findViewById(R.id.item_new_rela);
			ViewGroup.LayoutParams params1 = holder.view.getLayoutParams();
			// Width minus 40dp, scaled by 250/290. For example, a width of 1080 at 3 px per dp
			// gives (1080 - 120) / 290 * 250 ≈ 827.6, which the cast cuts to 827.
			params1.height = (int) ((UserInfoUtil.getWidth()-ImageUtil.dip2px(context, 40))/290f*250);
			holder.view.setLayoutParams(params1);
			holder.mInfo=(TextView) v.findViewById(R.id.item_new_info);
			holder.count=(TextView) v.findViewById(R.id.item_new_count);
			holder.love=(TextView) v.findViewById(R.id.item_new_love);
			holder.title=(TextView) v.findViewById(R.id.item_new_title_title);
			holder.mLin=(LinearLayout) v.findViewById(R.id.item_new_title_view);
			holder.img=(ImageView) v.findViewById(R.id.item_new_img);
			v.setTag(holder);
		}else {
			holder=(ViewHolder) v.getTag();
		}
		holder.mInfo.setText(mList.get(position).title);
		holder.count.setText(" "+mList.get(position).pic_count);
		holder.love.setText(" "+mList.get(position).love_count);
		holder.title.setText(mList.get(position).date+" "+mList.get(position).week);
		// Reset to visible first, so a recycled row whose bar was hidden shows it again at
		// position 0, which has no previous row to compare against.
		holder.mLin.setVisibility(View.VISIBLE);
		if(position>0){
			// A bar is hidden when its date equals the previous row's date; for example, dates A,
			// A, B show bars at rows 0 and 2 only.
			if (mList.get(position).date.equals(mList.get(position-1).date)) {
				holder.mLin.setVisibility(View.GONE);
			}else{
				holder.mLin.setVisibility(View.VISIBLE);
				Log.e("main", "展示");
			}
		}
		// The empty listener still makes the bar clickable, so taps on it are taken by the bar
		// instead of reaching the row.
		holder.mLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Runs after the date check, so a nonzero getOpen() overrides it and hides every bar.
		if(UserInfoUtil.getOpen()!=0){
			holder.mLin.setVisibility(View.GONE);
		}
		// A getWifi() of 0 loads pic_biaoqing; any other value loads pic_gaoqing.
		if(UserInfoUtil.getWifi()==0){
			setimageview(mList.get(position).pic_biaoqing, holder.img);
		}else {
			setimageview(mList.get(position).pic_gaoqing, holder.img);
		}
		return v;
	}
	/**
	 * Caches a feed row's views; it is stored as the row's tag when the row is first inflated.
	 */
	private class ViewHolder{
		public View view;
		public TextView mInfo;
		public TextView count;
		public TextView love;
		public ImageView img;
		public TextView title;
		public LinearLayout mLin;
	}
	
	/**
	 * Loads the card image with the shared options; the loading callbacks are empty, and list_anim
	 * is set on the view once progress reports current equal to total.
	 */
	public void setimageview(String url,final ImageView  img) {
		ImageLoader.getInstance().displayImage(
				url,
				img,
				options,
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
				},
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
