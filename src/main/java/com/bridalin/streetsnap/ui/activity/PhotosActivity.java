/*
 * Shows a set of photos as swipeable pages, loaded from the server for the set id in the intent,
 * with a bottom bar for like, collect, comment, share and the poster's profile. onCreate reads the
 * extras and starts the load. onReceiveData appends the photos to mList, and addView builds one
 * page per photo and fills the bar from index. Paging keeps index and the per-photo like, collect
 * and share fields in step. Like and collect taps send a request through getResponse, and the
 * result is written back to the photo at index. Tapping a page alternately fades the top controls
 * out and in.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.json.model.StarsPhotoModel;
import com.bridalin.streetsnap.json.request.PhotoCollectRequest;
import com.bridalin.streetsnap.json.request.PhotoLoveRequset;
import com.bridalin.streetsnap.json.request.StarsWebNewRequest;
import com.bridalin.streetsnap.json.response.PhotoCollectResponse;
import com.bridalin.streetsnap.json.response.PhotoLoveResponse;
import com.bridalin.streetsnap.json.response.StarsWebNewResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.adapter.NewInfoAdapter;
import com.bridalin.streetsnap.ui.dialog.ShareDialog;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to LoadDataTask as the AccessServerInterface: getResponse maps each HttpURL code
 * to a request, and onReceiveData tells the results apart by their response type.
 */
public class PhotosActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface {
	/**
	 * 图片翻页
	 */
	private ViewPager mViewPager;
	/**
	 * 存储图片
	 */
	public List<PhotoInfosModel> mList = new ArrayList<PhotoInfosModel>();
	/**
	 * Shown before like and collect requests and dismissed in both onReceiveData and overTime.
	 */
	private ProgressDialog pd;
	/**
	 * 类型
	 */
	private int type;
	/**
	 * 图片ID
	 */
	public int id;
	/**
	 * 当前位置
	 */
	public int index;
	/**
	 * 标题，页数
	 */
	private TextView mTitle, mNum;
	/**
	 * 点评,点赞
	 */
	private TextView mComment, mLove;
	/**
	 * 收藏
	 */
	private ImageView mStar;
	/**
	 * 返回
	 */
	private ImageView mBack;
	/**
	 * 用户头像
	 */
	private RoundAngleImageView mIcon;
	private LinearLayout mLin;
	private RelativeLayout mBottom;
	/**
	 * 用户头像
	 */
	private String avatar;
	/**
	 * 图片id
	 */
	public int pic_id;
	/**
	 * 是否点赞
	 */
	public int love_type;
	/**
	 * 是否收藏
	 */
	public int collect_type;
	/**
	 * 评论数目
	 */
	public int comment_num;
	/**
	 * 分享URL
	 */
	public String share_url;
	/**
	 * 分享标题
	 */
	public String share_title;
	/**
	 * 分享内容
	 */
	public String share_info;
	/**
	 * 分享图
	 */
	public String share_img;
	/**
	 * 点击计数
	 */
	public int time = 0;
	public int time1 = 0;
	/**
	 * Comes from the intent extra, default 0; a value of 1 makes the avatar tap do nothing.
	 */
	public int type_bottom;

	@Override
	public void onClick(View v) {
		// onPause plays the back transition only when tag is 1, so clearing it here lets each
		// branch below choose its own transition or none.
		tag = 0;
		switch (v.getId()) {
		case R.id.photos_back:
			onBackPressed();
			break;
		case R.id.new_info_star:
			if (UserInfoUtil.getId() != 0) {
				// A logged-in user (non-zero id) gets the progress dialog and a request; a guest
				// is sent to AccountActivity instead.
				pd.show();
				accessServer(HttpURL.CODE_PHOTO_COLLECT);
			} else {
				Intent i = new Intent(PhotosActivity.this,
						AccountActivity.class);
				startActivity(i);
				overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			}
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.new_info_back:
			onBackPressed();
			break;
		case R.id.new_info_share:
			// The dialog reports the chosen share type to onshare, which forwards the share fields
			// of the current photo.
			new ShareDialog(this, onshare).showDialog();
			break;
		case R.id.new_info_love:
			if (UserInfoUtil.getId() != 0) {
				pd.show();
				accessServer(HttpURL.CODE_PHOTO_LOVE);
			} else {
				Intent i = new Intent(PhotosActivity.this,
						AccountActivity.class);
				startActivity(i);
				overridePendingTransition(R.drawable.left, R.drawable.right);
			}
			break;
		case R.id.new_info_msg:
			// If there are no comments yet, a logged-in user goes straight to writing one (comment
			// extra 1) and a guest goes to login. If there are comments, the list opens whether or
			// not the user is logged in. Both paths send the article id of the photo at index.
			if (comment_num == 0) {
				if (UserInfoUtil.getId() != 0) {
					Intent i = new Intent(PhotosActivity.this,
							CommentActivity.class);
					i.putExtra("id", mList.get(index).article_id);
					i.putExtra("comment", 1);
					startActivity(i);
					overridePendingTransition(R.drawable.to_up, R.drawable.to_down);

				} else {
					Intent i = new Intent(PhotosActivity.this,
							AccountActivity.class);
					startActivity(i);
					overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
				}
			} else {
				Intent i = new Intent(PhotosActivity.this,
						CommentListActivity.class);
				i.putExtra("id", mList.get(index).article_id);
				startActivity(i);
				overridePendingTransition(R.drawable.left, R.drawable.right);
			}

			break;
		case R.id.new_info_icon: // 个人
			if (type_bottom != 1) {
				Intent i = new Intent(PhotosActivity.this,
						StarsInfoActivity.class);
				// Before the photos arrive, the list is empty and a wait message is shown instead.
				if (mList.size() > 0) {
					// starid is held as a string and parsed into the int id the profile screen
					// takes; an empty one means the poster has no set.
					if (StringUtil.isNotEmpty(mList.get(index).starid)) {
						i.putExtra("id",
								Integer.parseInt(mList.get(index).starid));
						i.putExtra("avatar", mList.get(index).avatar);
						startActivity(i);
						overridePendingTransition(R.drawable.left,
								R.drawable.right);
					} else {
						Toast.makeText(this, "还没有Ta的图集", Toast.LENGTH_LONG)
								.show();
					}
				}else {
					Toast.makeText(this, "请稍后...", Toast.LENGTH_LONG)
					.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改标题
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Keeps index, the like, collect and share fields in step with the visible page.
			mTitle.setText(mList.get(arg0).title);
			index = arg0;
			pic_id = mList.get(arg0).pic_id;
			love_type = mList.get(arg0).like_panduan;
			collect_type = mList.get(arg0).collec_panduan;
			share_title = mList.get(arg0).title;
			share_img = mList.get(arg0).pic_biaoqing;
			share_url = mList.get(arg0).article_url;
			// arg0 is zero-based, so the second of five photos (arg0 1) shows "2/5".
			mNum.setText((arg0 + 1) + "/" + mList.size());

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_info);
		// Missing extras fall back to 0, or null for avatar. index is the position tapped in the
		// caller and is clamped later in addView.
		id = getIntent().getIntExtra("id", 0);
		index = getIntent().getIntExtra("index", 0);
		type = getIntent().getIntExtra("type", 0);
		avatar = getIntent().getStringExtra("avatar");
		type_bottom = getIntent().getIntExtra("type_bottom", 0);
		initview(); 
		// INVISIBLE rather than GONE, so the bottom bar still takes up its space; addView shows it
		// once the photos are there.
		mBottom.setVisibility(View.INVISIBLE);
		// The dialog is not shown for this first load, so the dismiss in onReceiveData has nothing
		// to close then.
		pd = new ProgressDialog(PhotosActivity.this);
		pd.setMessage("处理中");
		accessServer(HttpURL.CODE_STARS_WEB_NEW);
	}

	/**
	 * 控件初始化
	 */
	public void initview() {
		mViewPager = (ViewPager) findViewById(R.id.new_info_list);
		mLin = (LinearLayout) findViewById(R.id.new_info_lin);
		mBottom = (RelativeLayout) findViewById(R.id.new_info_bottom);
		findViewById(R.id.new_info_back).setOnClickListener(this);
		findViewById(R.id.new_info_msg).setOnClickListener(this);
		mStar = (ImageView) findViewById(R.id.new_info_star);
		mBack = (ImageView) findViewById(R.id.photos_back);
		mBack.setOnClickListener(this);
		mBack.setVisibility(View.VISIBLE);
		mStar.setOnClickListener(this);
		findViewById(R.id.new_info_share).setOnClickListener(this);
		mLove = (TextView) findViewById(R.id.new_info_love);
		mIcon = (RoundAngleImageView) findViewById(R.id.new_info_icon);
		mTitle = (TextView) findViewById(R.id.new_info_title);
		mNum = (TextView) findViewById(R.id.new_info_num);
		mComment = (TextView) findViewById(R.id.new_info_comment);
		mLove.setOnClickListener(this);
		mIcon.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(listener);
	}

	/**
	 * Holds one inflated item_new_info view per photo and goes to NewInfoAdapter alongside mList;
	 * it is rebuilt on each addView call.
	 */
	public List<View> mlist;

	/**
	 * 加布局
	 */
	public void addView() {
		// An empty result leaves the bottom bar invisible and the pager without an adapter.
		if (mList.size() != 0) {
			mlist = new ArrayList<View>();
			// The grid position may be past the end of this list, e.g. index 7 with 5 photos
			// opens page 4.
			if (index > mList.size() - 1) {
				index = mList.size() - 1;
			}
			mBottom.setVisibility(View.VISIBLE);
			// The photo's own avatar is used first; the avatar passed in by the caller is the
			// fallback.
			if (StringUtil.isNotEmpty(mList.get(index).avatar)) {
				ImageUtil.setImageview(PhotosActivity.this, mIcon,
						mList.get(index).avatar);
			} else {
				ImageUtil.setImageview(PhotosActivity.this, mIcon, avatar);
			}
			
			// These are filled here because onPageSelected is not called when the pager opens on
			// page 0, which is already its current item.
			love_type = mList.get(index).like_panduan;
			pic_id = mList.get(index).pic_id;
			collect_type = mList.get(index).collec_panduan;
			mTitle.setText(mList.get(index).title);
			mNum.setText((index + 1) + "/" + mList.size());
			for (int i = 0; i < mList.size(); i++) {
				View v = View.inflate(PhotosActivity.this,
						R.layout.item_new_info, null);
				mlist.add(v);
			}
			NewInfoAdapter adapter = new NewInfoAdapter(PhotosActivity.this,
					mlist, click, mList);
			mViewPager.setAdapter(adapter);

			// index is clamped above, so this always takes the first branch.
			if (index < mList.size()) {

				mViewPager.setCurrentItem(index, false);
			} else {
				mViewPager.setCurrentItem(mList.size() - 1, false);
			}

			// share_info is cleared here. Later, onPageSelected updates the other share fields but
			// leaves share_info as it is.
			share_title = mList.get(index).title;
			share_info = "";
			share_img = mList.get(index).pic_biaoqing;
			share_url = mList.get(index).article_url;
		}
	}

	// 点击回调：交替淡出、淡入顶部控件
	NewInfoAdapter.onNewInfoClick click = new NewInfoAdapter.onNewInfoClick() {

		@Override
		public void back() {

			// time counts taps on the pages. The first tap (time 1, odd) fades the controls out
			// and the second (time 2, even) fades them back in.
			time1 = 0;
			time++;
			if (time % 2 == 0) {
				stopdonghua(mLin);
				stopdonghua(mBack);
			} else {
				startdonghua(mLin);
				startdonghua(mBack);
			}
		}
	};

	/**
	 * Each call starts a new LoadDataTask, so a second tap before the first result arrives sends a
	 * second request.
	 */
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
		case HttpURL.CODE_STARS_WEB_NEW:
			// Carries the set id from the intent and the user id, which is 0 for a guest.
			StarsWebNewRequest star2 = new StarsWebNewRequest(id,
					UserInfoUtil.getId());
			obj = mJsonFactory.getData(
					"https://app.photoserver.example/index200.php?", star2, HttpURL.CODE_STARS_WEB_NEW);
			break;
		// The flag is flipped before sending; like and collect use 18 and 19, undoing them 51 and 52.
		case HttpURL.CODE_PHOTO_LOVE:
			// Example: with love_type 1 (liked), the flag becomes 0 and PhotoLoveRequset carries 0
			// under CODE_PHOTO_LOVE1.
			love_type = love_type == 1 ? 0 : 1;
			obj = mJsonFactory.getData("https://app.photoserver.example/index200.php?",
					new PhotoLoveRequset(UserInfoUtil.getId(), pic_id, love_type), love_type == 1 ? HttpURL.CODE_PHOTO_LOVE : HttpURL.CODE_PHOTO_LOVE1);
			break;
		case HttpURL.CODE_PHOTO_COLLECT:
			collect_type = collect_type == 1 ? 0 : 1;
			obj = mJsonFactory.getData("https://app.photoserver.example/index200.php?",
					new PhotoCollectRequest(UserInfoUtil.getId(), pic_id, collect_type), collect_type == 1 ? HttpURL.CODE_PHOTO_COLLECT : HttpURL.CODE_PHOTO_COLLECT1);
			break;
		
		default:
			break;
		}

		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if (obj instanceof StarsWebNewResponse) {
			StarsWebNewResponse response = (StarsWebNewResponse) obj;
			// Photos are appended, so mList holds all of them when addView builds the pages.
			mList.addAll(response.data);
			addView();
		} else if (obj instanceof PhotoLoveResponse) {
			// The flipped flag from getResponse is stored on the current photo, so paging away and
			// back shows the right state.
			mList.get(index).like_panduan = love_type;
			showToast(love_type == 1 ? "添加喜欢成功" : "取消喜欢成功");
		} else if (obj instanceof PhotoCollectResponse) {
			mList.get(index).collec_panduan = collect_type;
			showToast(collect_type == 1 ? "添加收藏成功" : "取消收藏成功");
		}
	}

	ShareDialog.onShare onshare = new ShareDialog.onShare() {

		@Override
		public void back(int type) {
			Intent intent = new Intent(PhotosActivity.this, ShareActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("share_title", share_title);
			intent.putExtra("share_info", share_info);
			intent.putExtra("share_url", share_url);
			intent.putExtra("share_img", share_img);
			startActivity(intent);
		}
	};

	@Override
	public void overTime() {
		pd.dismiss();
	}

	/**
	 * Turns a StarsPhotoModel into a page entry. It copies only the title and uses pic_gaoqing for
	 * both image fields. It appends to mList without calling addView, so the pager is not rebuilt.
	 */
	public void setModel(StarsPhotoModel model) {
		PhotoInfosModel model1 = new PhotoInfosModel();
		model1.pic_biaoqing = model.pic_gaoqing;
		model1.pic_gaoqing = model.pic_gaoqing;
		model1.title = model.title;
		mList.add(model1);
	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	/**
	 * 淡出动画
	 * 
	 * @param v
	 */
	public void startdonghua(View v) {
		// setFillAfter keeps the final alpha after the 500 ms run. Visibility is never changed, so
		// the view keeps its place in the layout while transparent.
		final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * 淡入动画
	 * 
	 * @param v
	 */
	public void stopdonghua(View v) {
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * 从上方滑入显示
	 */
	public void showView1(View view) {
		// Only a view that is not VISIBLE is animated; it slides down from one view-height above
		// its place. A view whose height is still 0 appears without movement.
		int isVisibel = view.getVisibility();
		if (isVisibel != View.VISIBLE) {
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, -view.getHeight(), Animation.ABSOLUTE,
					0.0f);
			mShowAction.setDuration(500L);
			mShowAction.setFillAfter(true);
			view.startAnimation(mShowAction);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 向上滑出隐藏
	 */
	public void noView1(View view) {
		// Works like showView1 in reverse: the view slides up by its own height and ends GONE, and
		// a view that is not VISIBLE is left alone.
		int isVisibel = view.getVisibility();
		if (isVisibel == View.VISIBLE) {
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -view
							.getHeight());
			mHiddenAction.setDuration(500L);
			mHiddenAction.setFillAfter(true);
			view.startAnimation(mHiddenAction);
			view.setVisibility(View.GONE);
		}
	}
}
