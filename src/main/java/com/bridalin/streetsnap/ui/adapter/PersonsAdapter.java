/*
 * Backs an expandable list of stars: group holds the header letters and children holds, at the
 * same index, the StarsListModel entries under each letter. Group rows show the letter; child rows
 * show name_ch, name_en and an avatar loaded through ImageLoader. As
 * ExpendListView.ListHeaderAdapter it also tells the list whether to show or push its pinned
 * header (getHeaderState), writes the pinned header text (configureHeader) and keeps a per-group
 * click status in a map.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.StarsListModel;
import com.bridalin.streetsnap.ui.view.ExpendListView;
import com.bridalin.streetsnap.ui.view.Sidebar;
import com.bridalin.streetsnap.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;

/**
 * 明星分类列表：按拼音首字母分组，组头可悬停（ExpendListView）；点击明星由 PersonActivity 的 OnChildClickListener 处理
 */
public class PersonsAdapter extends BaseExpandableListAdapter implements ExpendListView.ListHeaderAdapter {
	public Context context;
	/**
	 * Consulted by getHeaderState for each group's expanded state.
	 */
	ExpendListView listView;
	/** 组名（拼音首字母） */
	public List<String> group;
	/** 每组的明星 */
	public List<List<StarsListModel>> children;
	Sidebar sidebar;
	/**
	 * Shared by every avatar load: transparent placeholders with memory and disk caching.
	 */
	DisplayImageOptions options;
	/** 组的点击状态，ExpendListView 设置，没有记录的为 0 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	public PersonsAdapter(Context context, ExpendListView listView, List<String> group,
			List<List<StarsListModel>> children, Sidebar sidebar) {
		this.context = context;
		this.listView = listView;
		this.group = group;
		this.children = children;
		this.sidebar = sidebar;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Relies on children having an entry for every group index; a missing one throws
		// IndexOutOfBoundsException.
		return children.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public StarsListModel getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within the group only, so ids repeat across groups; hasStableIds
		// returning false matches that.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows carry no holder; the letter is looked up and set on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_area_header, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.hotel_area_header);
		title.setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored as the tag only on inflation, so a recycled child row is expected
		// to be one built here.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_contact, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_contact_img);
			holder.mCh = (TextView) convertView.findViewById(R.id.item_contact_ch);
			holder.mEn = (TextView) convertView.findViewById(R.id.item_contact_en);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StarsListModel model = getChild(groupPosition, childPosition);
		holder.mCh.setText(model.name_ch);
		holder.mEn.setText(model.name_en);
		// Uses avatar_url when StringUtil.isNotEmpty accepts it, otherwise avatar; an empty
		// avatar_url loads avatar.
		setimageview(StringUtil.isNotEmpty(model.avatar_url) ? model.avatar_url : model.avatar, holder.img);
		return convertView;
	}

	// 2: 组头被顶上去, 0: 不显示, 1: 显示
	public int getHeaderState(int groupPosition, int childPosition) {
		// Example for a group of 5 children: childPosition 4 gives 2, 2 gives 1, and -1 on a
		// collapsed group gives 0. The last-child test runs first, so with 0 children childCount -
		// 1 is -1 and the group row itself gets 2.
		int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// The pinned header uses person_header, not the group row's hotel_area_header, so each
		// layout has to keep its own id.
		TextView title = (TextView) header.findViewById(R.id.person_header);
		title.setText(getGroup(groupPosition));
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Overwrites any earlier status for the same group; the key is the boxed group position.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Checking containsKey before get avoids unboxing a null for groups that were never set.
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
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
						// Sets up list_anim only on the final progress update, when current
						// reaches total.
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}

	private class ViewHolder {
		public ImageView img;
		public TextView mCh;
		public TextView mEn;
	}
}
