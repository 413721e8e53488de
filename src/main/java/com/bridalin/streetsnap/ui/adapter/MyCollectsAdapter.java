/*
 * Feeds an expandable list in which each group row shows one collected star (avatar, two name
 * lines and a count), and that group's single child row holds a grid of all the star's photos,
 * built by a nested MyCollects1Adapter. The list view also draws a pinned header: it asks
 * getHeaderState which mode to use, then calls configureHeader to fill the header with the group's
 * data. Per-group click states live in a map that the list view reads and writes. Tapping a group
 * row opens the star's detail screen, but only when the star has a nonzero id.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.json.model.StarsModel;
import com.bridalin.streetsnap.ui.activity.StarsInfoActivity;
import com.bridalin.streetsnap.ui.view.ExpendListView;
import com.bridalin.streetsnap.ui.view.HomeGridView;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectsAdapter extends BaseExpandableListAdapter implements ExpendListView.ListHeaderAdapter{
	/**
	 * Filled by getChildren from each group's mlist in group order, so index i matches group i;
	 * each call appends, so a second call would add every list again.
	 */
	private List<List<PhotoInfosModel>> childList = new ArrayList<List<PhotoInfosModel>>();  
	public Context context;
	ExpendListView listView;
	/**
	 * Maps a group position to the status stored by setGroupClickStatus; a position that was never
	 * stored reads back as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();  
	DisplayImageOptions options;
	public List<StarsModel> group;

	public MyCollectsAdapter(Context context, List<StarsModel> group,
			ExpendListView listView) {
		super();
		this.context = context;
		this.group = group;
		this.listView = listView;
		getChildren();
		// Shared by every avatar load in setimageview: a transparent color shows while loading,
		// for an empty URI and on failure, and decoded bitmaps are cached in memory and on disk as
		// RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.transparent)
		.showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void getChildren() {
		for (int i = 0; i < group.size(); i++) {
			childList.add(group.get(i).mlist);
		}
	}

	public Object getChild(int groupPosition, int childPosition) {
		return 1;
	}

	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}

	/**
	 * Inflates a new grid layout on every call instead of reusing convertView, and hands the
	 * group's whole mlist to a MyCollects1Adapter, so a group's one child row shows all of its
	 * photos.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v= LayoutInflater.from(context).inflate(R.layout.layout_grid, null);
		HomeGridView mGridview=(HomeGridView) v.findViewById(R.id.item_comment_grid);
		Log.e("main",group.get(groupPosition).mlist.size()+"");
		MyCollects1Adapter adapter=new MyCollects1Adapter(context, group.get(groupPosition).mlist);
		mGridview.setAdapter(adapter);
		return v;
		 
	}

	/**
	 * Each group has exactly one child, the photo grid from getChildView; getHeaderState depends
	 * on this, since childCount - 1 is then 0.
	 */
	public int getChildrenCount(int groupPosition) {

		return 1;
	}

	public StarsModel getGroup(int groupPosition) {

		return group.get(groupPosition);
	}

	public int getGroupCount() {

		return  group.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The ViewHolder kept in the row's tag lets a recycled row skip its findViewById lookups and
	 * the ImageUtil.setStyle call; text, avatar and click listener are rebound on every call
	 * because the row may now show a different group.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		final StarsModel cm = getGroup(groupPosition);
		if (v == null) {
			v=View.inflate(context, R.layout.item_my_collects, null);
			holder=new ViewHolder();
			holder.img=(RoundAngleImageView) v.findViewById(R.id.item_search_img);
			holder.item=(RelativeLayout) v.findViewById(R.id.my_collects_item);
			holder.mCh=(TextView) v.findViewById(R.id.item_search_ch);
			holder.mEn=(TextView) v.findViewById(R.id.item_search_en);
			holder.num=(TextView) v.findViewById(R.id.my_collects_num);
			holder.mlin=v.findViewById(R.id.item_search_lin);
			ImageUtil.setStyle(context, holder.mlin);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		holder.num.setText("  "+cm.num);
		holder.mCh.setText(cm.name_ch);
		holder.mEn.setText(cm.name_en);
		setimageview(cm.avatar_url, holder.img);
		// A new listener is set on each bind so that it captures this call's groupPosition rather
		// than the position the row showed before.
		holder.item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,StarsInfoActivity.class);
				// An empty stars_id is read as "0", and an id of 0 opens nothing. For example, ""
				// becomes 0 and nothing launches, while "15" becomes 15 and StarsInfoActivity
				// starts with extras id=15 and the avatar URL. The cast to Activity that follows
				// means the adapter must be built with an Activity context.
				if(Integer.parseInt(group.get(groupPosition).stars_id.equals("")?"0":group.get(groupPosition).stars_id)!=0){
					intent.putExtra("id", Integer.parseInt(group.get(groupPosition).stars_id));
					intent.putExtra("avatar", group.get(groupPosition).avatar_url);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.drawable.left,R.drawable.right);
				}
			}
		});
		return v;
	}

	public boolean hasStableIds() {
		return false;
	}
	/**
	 * Holds a group row's looked-up views; it is stored as the row's tag when the row is first
	 * inflated.
	 */
	private class ViewHolder{
		public RoundAngleImageView img;
		public RelativeLayout item;
		public TextView mCh;
		public TextView num;
		public View mlin;
		public HomeGridView grid;
		public TextView mEn;
	}
	
	/**
	 * Loads url into img through the shared ImageLoader with options. The loading callbacks do
	 * nothing; once the progress listener reports current equal to total, the list_anim animation
	 * is set on the view.
	 */
	public void setimageview(String url, final ImageView img) {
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

	// 2: header pushed up, 0: header gone, 1: header visible
	public int getHeaderState(int groupPosition, int childPosition) {  
    	// Because getChildrenCount is fixed at 1, childCount - 1 is 0, so childPosition 0 gives
    	// PINNED_HEADER_PUSHED_UP. A childPosition of -1 for a collapsed group hides the header,
    	// and every other case shows it.
    	int childCount = getChildrenCount(groupPosition);  
    	
        if(childPosition==childCount-1){  
        	
            return PINNED_HEADER_PUSHED_UP;  
            
        }else if(childPosition==-1 && !listView.isGroupExpanded(groupPosition)){  
            
            return PINNED_HEADER_GONE;  
            
        }else{  
            return PINNED_HEADER_VISIBLE;  
        }  
    }  
      
    /**
     * Looks up the header's views on every call and binds the same count, names and line style as
     * getGroupView, but loads the avatar through ImageUtil.setImageview instead of setimageview;
     * no click listener is set on the header.
     */
    public void configureHeader(View header, int groupPosition,  
            int childPosition, int alpha) {  
    	StarsModel cm = getGroup(groupPosition);  
    	
    	RoundAngleImageView img=(RoundAngleImageView) header.findViewById(R.id.item_search_img);
    	RelativeLayout item=(RelativeLayout) header.findViewById(R.id.my_collects_item);
    	TextView mCh=(TextView) header.findViewById(R.id.item_search_ch);
    	TextView mEn=(TextView) header.findViewById(R.id.item_search_en);
    	TextView num=(TextView) header.findViewById(R.id.my_collects_num);
    	View mlin=header.findViewById(R.id.item_search_lin);
		ImageUtil.setStyle(context, mlin);
		num.setText("  "+cm.num);
    	mCh.setText(cm.name_ch);
    	mEn.setText(cm.name_en);
    	ImageUtil.setImageview(context, img, cm.avatar_url);
       
    }  
    @Override  
    public void setGroupClickStatus(int groupPosition, int status) {  
        // Replaces any status stored earlier for this position.
        groupStatusMap.put(groupPosition, status);  
    }  
    @Override  
    public int getGroupClickStatus(int groupPosition) {  
        // The containsKey check returns 0 for unknown positions, so the Integer from the map is
        // never null when it is unboxed.
        if (groupStatusMap.containsKey(groupPosition)) {  
            return groupStatusMap.get(groupPosition);  
        } else {  
            return 0;  
        }  
    }  
}
