/*
 * Shows photo comments in an expandable list: one group per comment with avatar, name, date and
 * text, and at most one child row holding that comment's images. URL lists are parsed from each
 * comment's content once, in the constructor or notication, and kept in children at the same index
 * as groups. A child row shows a single large image for one URL or hands the whole list to a
 * CommentList1Adapter grid for more. Tapping a picture opens BigImageItemActivity at that picture,
 * and tapping a group row calls back with its group position.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.PhotoCommentLModel;
import com.bridalin.streetsnap.ui.activity.BigImageItemActivity;
import com.bridalin.streetsnap.ui.view.HomeGridView;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片评论界面的适配器
 * 
 */
public class CommentListsAdapter extends BaseExpandableListAdapter {

	// 保存图片路径
	List<List<String>> children = new ArrayList<List<String>>();

	/**
	 * children.get(i) holds the image URLs of groups.get(i).content. Groups and image lists share
	 * indexes.
	 */
	Context context;
	
	/**
	 * One comment per group; its size is the group count.
	 */
	public List<PhotoCommentLModel> groups;
	
	onClickComment onclick;

	//点击事件
	public interface onClickComment{
		public void back(int index);
	}
	public CommentListsAdapter(Context context, List<PhotoCommentLModel> groups,onClickComment onclick) {
		this.context = context;
		this.groups = groups;
		this.onclick = onclick;
		for (int i = 0; i < groups.size(); i++) {
			children.add(getList(groups.get(i).content));
		}
		// Unlike CommentListAdapter, images here are cached neither in memory nor on disk and EXIF
		// orientation is ignored; the same options go to each CommentList1Adapter.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	/**
	 * Only children grows here, but getGroupCount reads groups. The caller must already have
	 * appended the same models, in order, to that list, or groups and images stop lining up.
	 */
	public void notication(List<PhotoCommentLModel> added){
		for (int i = 0; i < added.size(); i++) {
			children.add(getList(added.get(i).content));
		}
		notifyDataSetChanged();
	}
	/**
	 * Each URL is the text up to its closing quote-bracket: a<img src="u1">b<img src="u2">c gives
	 * [u1, u2], and untagged content gives an empty list. The result is always an ArrayList, which
	 * the casts in the click handlers depend on.
	 */
	public List<String> getList(String content) {
		List<String> urls = new ArrayList<String>();
		if (content.contains("<img src")) {
			int index = content.indexOf("<img src");
			int last = content.lastIndexOf("\">");
			String[] parts = content.substring(index, last).split("<img src=\"");
			for (int i = 0; i < parts.length; i++) {
				if (StringUtil.isNotEmpty(parts[i])) {
					if (parts[i].contains("\">")) {
						int tagEnd = parts[i].lastIndexOf("\">");
						urls.add(parts[i].substring(0, tagEnd)
								.replaceAll("\">", "").replace("\n", ""));
					} else {
						urls.add(parts[i].replaceAll("\">", "").replace("\n",
								""));
					}
				}
			}
			return urls;
		}
		return urls;
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// getChildrenCount is at most 1, so childPosition is 0 and this returns the first URL.
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.item_comment_children, null);
		}
		// Only groups with images have a child row, matching getChildrenCount; views are looked up
		// on each bind because no holder is kept.
		if (children.get(groupPosition).size() > 0) {
			ImageView img = (ImageView) v.findViewById(R.id.item_comment_img);
			HomeGridView mGridView = (HomeGridView) v
					.findViewById(R.id.item_comment_grid);
			// 如果是一个的话
			if (children.get(groupPosition).size() == 1) {
				setimageview(children.get(groupPosition).get(childPosition),
						img);
				img.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								BigImageItemActivity.class);
						intent.putStringArrayListExtra("list",
								(ArrayList<String>) children.get(groupPosition));
						intent.putExtra("index", 0);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.drawable.left, R.drawable.right);
					}
				});
			} else {

				mGridView.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				// A new grid adapter is built on every bind over this group's URL list.
				CommentList1Adapter adapter = new CommentList1Adapter(context,
						children.get(groupPosition), options);
				mGridView.setAdapter(adapter);
				// 监听点击事件
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context, BigImageItemActivity.class);
					// If the group is past the end of children when clicked, the last comment's
					// images are opened.
					if (groupPosition<children.size()) {
						intent.putStringArrayListExtra("list", (ArrayList<String>) children.get(groupPosition));
					}else{
						intent.putStringArrayListExtra("list", (ArrayList<String>) children.get(children.size()-1));
					}
						// position is the tapped grid cell, so the viewer opens on that picture.
						intent.putExtra("index", position);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.drawable.left, R.drawable.right);	
					}
				});
			}
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group has one child row holding all its images, or none; a comment with three images
		// still reports 1.
		return children.get(groupPosition).size() == 0 ? 0 : 1;
	}

	@Override
	public PhotoCommentLModel getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View v, ViewGroup parent) {
		Log.e("commentListsadapter", groupPosition+"");
		// No holder is cached, so the views are found on each bind; the text gets the same tag
		// stripping and 回复 spacing as in CommentListAdapter.
		PhotoCommentLModel cm = getGroup(groupPosition);
		if (v == null) {
			v = View.inflate(context, R.layout.item_comment, null);
		}
		RoundAngleImageView icon = (RoundAngleImageView) v
				.findViewById(R.id.item_comment_icon);
		TextView mName = (TextView) v.findViewById(R.id.item_comment_name);
		TextView mTime = (TextView) v.findViewById(R.id.item_comment_time);
		TextView mText = (TextView) v.findViewById(R.id.item_comment_text);

		mName.setText(cm.username);
		mTime.setText(SystemUtil.getDate(cm.date));
		String info=getString(cm.content).replaceAll("&nbsp;", "");
		if (info.startsWith("回复"))
			mText.setText(info.replace("回复", "回复 "));
		else
			mText.setText(info);
		ImageUtil.setImageview(context, icon, cm.userpic);
		
		// The whole group row is the click target, and its listener is replaced on each bind so it
		// reports the current groupPosition.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onclick.back(groupPosition);
			}
		});
		
		return v;
	}

	public String getString(String content){
		// 去掉图片标签，只保留文字
				if (content.contains("<img src")) {
					// Same rebuild as CommentListAdapter.getString: for x<img src="a">y the parts
					// are "" and a, no tail is kept, and x">y becomes xy once quote-brackets are
					// removed.
					int index = content.indexOf("<img src");
					int last = content.lastIndexOf("\">");
					String before = content.substring(0, index);
					StringBuffer between = new StringBuffer();
					String[] parts = content.substring(index, last).split(
							"<img src=\"");
					for (int i = 0; i < parts.length; i++) {
						if (StringUtil.isNotEmpty(parts[i])) {
							if (parts[i].contains("\">")) {
								int tagEnd = parts[i].lastIndexOf("\">");
								between.append(parts[i].substring(tagEnd,
										parts[i].length()));
							} else {
								parts[i].replaceAll("\">", "");
							}
						}
					}
					String after = content.substring(last, content.length());
					content = (before + between.toString() + after).replace("\">", "")
							.replace("\n", "");
				}
				return content;	
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	DisplayImageOptions options;

	public void setimageview(String url, final ImageView img) {
		// Uses this adapter's non-caching options and attaches list_anim once progress reports
		// completion; unlike CommentListAdapter, the loaded bitmap is shown uncropped.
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
						if (current == total) {
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}
}
