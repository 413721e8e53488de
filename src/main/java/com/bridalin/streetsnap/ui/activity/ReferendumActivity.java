/*
 * Shows a ranked vote table for the subject id in the intent. The first four entries fill a header
 * view built here, and the whole list goes to ReferendumAdapter. The table is fetched once in
 * onCreate and appended to mList by onReceiveData. Taps on header images or list entries call
 * openPhoto with a position, which opens ReferendumPhotoActivity there. Swiping the sliding layout
 * finishes the activity, and every touch also passes through a GestureDetector whose callbacks
 * report no event as handled.
 */
package com.bridalin.streetsnap.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.SubjectInfoTableModel;
import com.bridalin.streetsnap.json.request.SubjectInfoTableRequest;
import com.bridalin.streetsnap.json.response.SubjectInfoTableResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.adapter.ReferendumAdapter;
import com.bridalin.streetsnap.ui.view.SildingFinishLayout;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ReferendumActivity extends BaseActivity implements
		View.OnClickListener, AccessServerInterface, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private ListView mListView;
	private ReferendumAdapter adapter;
	public List<SubjectInfoTableModel> mList = new ArrayList<SubjectInfoTableModel>();
	/**
	 * 传过来的ID
	 */
	public int id;
	private View mView;
	DisplayImageOptions options;
	private ImageView mImg1, mImg2, mImg3, mImg4;
	private TextView mName, mTime;
	/**
	 * Static, so the latest week label is shared by all instances; onReceiveData builds it from
	 * the response's year and week.
	 */
	public static String time;
	/**
	 * Default share link that openPhoto hands to the photo screen.
	 */
	public String share_url = "http://www.photoserver.example";

	@Override
	public void onClick(View v) {
		// Clearing tag makes onPause skip the back transition; openPhoto plays its own.
		tag = 0;
		switch (v.getId()) {
		case R.id.referendum_back:
			onBackPressed();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		// The four header images map to positions 0 to 3, in mList order.
		case R.id.item_referendum_img:
			openPhoto(0);
			break;
		case R.id.item_referendum_2:
			openPhoto(1);
			break;
		case R.id.item_referendum_3:
			openPhoto(2);
			break;
		case R.id.item_referendum_4:
			openPhoto(3);
			break;
		}
	}

	/**
	 * Positions at or beyond mList.size() are ignored, so header taps before the data arrives do
	 * nothing. The photo screen gets the position, the subject id, share_url and type_bottom 2.
	 */
	public void openPhoto(int i) {
		if (i < mList.size()) {
			Intent intent = new Intent(ReferendumActivity.this,
					ReferendumPhotoActivity.class);
			intent.putExtra("index", i);
			intent.putExtra("share_url", share_url);
			intent.putExtra("id", id);
			intent.putExtra("type_bottom", 2);
			startActivity(intent);
			overridePendingTransition(R.drawable.left, R.drawable.right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referendum);
		id = getIntent().getIntExtra("id", 0);
		initview();
		accessServer(HttpURL.CODE_SUBJECT_INFO_TABLE);
		// dispatchTouchEvent feeds every touch to this detector, so it must exist before the first
		// touch reaches the activity.
		mGestureDetector = new GestureDetector(this);
	}

	/**
	 * 初始化控件
	 */
	public void initview() {
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});
		ImageView back = (ImageView) findViewById(R.id.referendum_back);
		back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.referendum_list);
		// The header is inflated on its own and handed to ReferendumAdapter below together with
		// the list view.
		mView = View.inflate(ReferendumActivity.this,
				R.layout.item_referendum_one, null);
		View view = mView.findViewById(R.id.item_referendum_view);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The height is width / 32 × 48, a 2:3 portrait box, and the int cast drops any fraction.
		// For example, a width of 720 gives 22.5 × 48 = 1080.
		params.height = (int) (UserInfoUtil.getWidth() / 32.0f * 48.0f);
		view.setLayoutParams(params);
		view = mView.findViewById(R.id.item_referendum_lin);
		params = view.getLayoutParams();
		// The image row uses two thirds of the width at the same ratio: 720 gives 480, then 480 /
		// 32 × 48 = 720.
		params.height = (int) (UserInfoUtil.getWidth() / 3.0f * 2.0f / 32.0f * 48.0f);
		view.setLayoutParams(params);
		mName = (TextView) mView.findViewById(R.id.item_referendum_name);
		mTime = (TextView) mView.findViewById(R.id.item_referendum_title);
		mImg1 = (ImageView) mView.findViewById(R.id.item_referendum_img);
		mImg2 = (ImageView) mView.findViewById(R.id.item_referendum_2);
		mImg3 = (ImageView) mView.findViewById(R.id.item_referendum_3);
		mImg4 = (ImageView) mView.findViewById(R.id.item_referendum_4);
		mImg1.setOnClickListener(this);
		mImg2.setOnClickListener(this);
		mImg3.setOnClickListener(this);
		mImg4.setOnClickListener(this);
		// menu is given to the sliding layout as its touch view.
		menu = findViewById(R.id.menu);
		adapter = new ReferendumAdapter(ReferendumActivity.this, mList, mView,
				mListView, onclick);
		mListView.setAdapter(adapter);
		// Loading, empty and failed images all show as transparent. RGB_565 uses 2 bytes per pixel
		// instead of the 4 of ARGB_8888 and has no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mSildingFinishLayout.setTouchView(menu);
	}

	@Override
	public void accessServer(int interfaceNo) {
		// 通知加载数据
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		// 加载数据
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_SUBJECT_INFO_TABLE:
			SubjectInfoTableRequest request = new SubjectInfoTableRequest(
					id);
			obj = mJsonFactory.getData(
					"https://app.photoserver.example/index200.php?", request, HttpURL.CODE_SUBJECT_INFO_TABLE);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		if (obj instanceof SubjectInfoTableResponse) {
			SubjectInfoTableResponse response = (SubjectInfoTableResponse) obj;
			// Entries are appended to whatever mList already holds.
			mList.addAll(response.rank_votes);
			time = response.year + "  第" + response.week + "周";

			// The header holds the first four, so it is filled once there are at least four.
			if (mList.size() >= 4) {

				mTime.setText(time);
				mName.setText(mList.get(0).star_ch + " " + mList.get(0).star_en);
				setimageview(mList.get(0).pic_biaoqing, mImg1);
				setimageview(mList.get(1).pic_biaoqing, mImg2);
				setimageview(mList.get(2).pic_biaoqing, mImg3);
				setimageview(mList.get(3).pic_biaoqing, mImg4);
				Log.e("main", mList.size() + "");
			}
			// The adapter is refreshed even with fewer than four entries; in that case the header
			// is left unfilled.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * There is no progress dialog here, so a timeout changes nothing on screen.
	 */
	@Override
	public void overTime() {

	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	/**
	 * 接口回调
	 */
	ReferendumAdapter.onReferendumOnclick onclick = new ReferendumAdapter.onReferendumOnclick() {

		@Override
		public void back(int i) {
			openPhoto(i);
		}
	};

	/**
	 * Loads uri into imgView with options. list_anim is set on the view only when a progress
	 * update reports the whole image downloaded (current equals total); the other listener
	 * callbacks do nothing.
	 */
	public void setimageview(String uri, ImageView imgView) {
		ImageLoader.getInstance().displayImage(uri, imgView, options,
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
									ReferendumActivity.this, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});

	}

	private static final int SHOW_MENU = 1;

	private static final int HIDE_MENU = -1;

	private GestureDetector mGestureDetector = null;
	private int min_menu_margin;
	private int swipe_tag = 1;
	private LinearLayout.LayoutParams lp;
	private View menu;
	private float latestX, latestMargin;
	private float beginX;
	private float diffX;
	private int max_menu_margin = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and every event still goes through super, so the list
		// and sliding layout keep their own touch handling.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
