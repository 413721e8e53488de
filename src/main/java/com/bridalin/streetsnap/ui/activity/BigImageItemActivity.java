/*
 * Full-screen image pager. It reads a list of image strings and a starting index from the
 * launching intent and inflates one page view per entry. Both lists go to ViewPagerAdapter,
 * together with a callback that runs back navigation. An ImageView shows a dot indicator that
 * ImageUtil.drawPoint redraws whenever the selected page changes.
 */
package com.bridalin.streetsnap.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.ui.adapter.ViewPagerAdapter;
import com.bridalin.streetsnap.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图展示
 * 
 */
public class BigImageItemActivity extends BaseActivity {
	private ViewPager mPager;
	private List<String> list;
	private List<View> mViewList = new ArrayList<View>();
	public ImageView mPoints;
	private int index;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_big_img);
		// The list extra must be present: a missing extra leaves list null, and setviewList then
		// throws.
		list = getIntent().getStringArrayListExtra("list");
		index = getIntent().getIntExtra("index", 0);
		setviewList(list);
		mPager = (ViewPager) findViewById(R.id.bigImg_viewPager);
		mPoints = (ImageView) findViewById(R.id.bigImg_points);
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(this, list, mViewList,back);
		mPager.setAdapter(mAdapter);
	   Log.e("page", index+"页"+list.size());
		// An index past the end keeps the pager on its first page and draws the indicator for 0.
		// Example: index 5 with 3 images shows page 0 with the first dot.
		if(index < list.size()){
		    mPager.setCurrentItem(index, false);
		    mPoints.setImageBitmap(ImageUtil.drawPoint(index, this, list.size()));
		}else{
			mPoints.setImageBitmap(ImageUtil.drawPoint(0, this, list.size()));
		}
		
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}
	
	/**
	 * 设置view
	 * @param list
	 */
     public void setviewList(List<String> list){
    	 // One view is inflated per string, so mViewList stays the same size as list;
    	 // onPageSelected uses that size as the dot count.
    	 for (int i = 0; i < list.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_gallery, null);
				mViewList.add(view);
			}
    	 
     }
    ViewPagerAdapter.BackActivity back = new ViewPagerAdapter.BackActivity() {
		
		@Override
		public void back() {
			BigImageItemActivity.this.onBackPressed();
		}
	};
	/**
	 * ViewPager 监听器
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		    mPoints.setImageBitmap(ImageUtil.drawPoint(arg0, BigImageItemActivity.this, mViewList.size()));
		}
	};
	 @Override
		protected void onPause() {
		 // tag is 1 only after onBackPressed, so the back transition applies only when leaving by
		 // back.
		 if(tag ==1){
			 overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		 }
		    	super.onPause();
		
		}
}
