/*
 * Shows a swipeable pager of street-snap photos, either a whole set or a single photo, with a
 * bottom bar to like, collect, comment on and share the current photo. Every load goes through
 * accessServer, which hands a request code and this activity to LoadDataTask; getResponse builds
 * the request for that code, and onReceiveData branches on the reply's class. Each time the
 * current photo changes, two chained state requests run: the first reads the collect state and the
 * second reads the like state, tracked by pic_type and is_state. onClick refuses actions until the
 * second one has answered. love_type, collect_type, pic_id and index are shared by the click
 * handlers, the request builder and the reply handler.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.bridalin.streetsnap.json.request.PhotoCollectRequest;
import com.bridalin.streetsnap.json.request.PhotoInfoRequest;
import com.bridalin.streetsnap.json.request.PhotoInfosRequest;
import com.bridalin.streetsnap.json.request.PhotoLoveRequset;
import com.bridalin.streetsnap.json.request.StateRequest;
import com.bridalin.streetsnap.json.response.PhotoCollectResponse;
import com.bridalin.streetsnap.json.response.PhotoInfoResponse;
import com.bridalin.streetsnap.json.response.PhotoInfosResponse;
import com.bridalin.streetsnap.json.response.PhotoLoveResponse;
import com.bridalin.streetsnap.json.response.StateResponse;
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
 * Acts as the click listener for the bottom bar and as the server callback, so every reply,
 * whatever it was for, arrives in the single onReceiveData method.
 */
public class NewInfoActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {
	private RoundAngleImageView mIcon;
	private TextView mTitle, mNum, mComment;
	/**
	 * Holds the photo models for the pager. A set reply or a single-photo reply replaces it with
	 * clear and add, and a like or collect reply updates the entry at index in place.
	 */
	public List<PhotoInfosModel> mList = new ArrayList<PhotoInfosModel>();
	/**
	 * Holds one inflated page view per entry of mList, rebuilt each time addView runs.
	 */
	public List<View> mlist;
	private ViewPager mViewPager;
	/**
	 * Position of the current page. It starts from the intent extra, is clamped by addView, and is
	 * overwritten by onPageSelected.
	 */
	public int index;
	private int type;
	private ImageView mStar;
	private ImageView msg;
	private TextView mLove;
	private RelativeLayout mBottom;
	private LinearLayout mLin;
	/**
	 * time counts taps reported by the adapter: an odd count hides the bars and an even count
	 * shows them.
	 */
	public int time, time1;
	private ProgressDialog pd;
	public int id;
	/**
	 * Like and collect flags for the current photo, 1 meaning set. getResponse flips them before
	 * sending, and the state replies and overTime overwrite them.
	 */
	public int love_type, collect_type;
	/**
	 * Bottom-bar mode from the intent: 1 hides the whole bar and keeps it hidden, and 2 hides only
	 * the comment button.
	 */
	public int type_bottom;
	public int pic_id;
	/**
	 * Selects which state round is in flight: 0 asks for collect, and 1 asks for like and like
	 * count.
	 */
	public int pic_type;
	/** true once round 1 of request 35 (like state) has answered for the current photo */
	public boolean is_state;
	/**
	 * Comment count parsed from the set reply. Zero opens the comment editor, and any other value
	 * opens the comment list.
	 */
	public int comment_num;
	public String share_url;
	public String share_title;
	public String share_info;
	public String share_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_info);
		// A missing extra gives 0 for every int read here, so type 0 means a normal photo set.
		id = getIntent().getIntExtra("id", 0);
		index = getIntent().getIntExtra("index", 0);
		type = getIntent().getIntExtra("type", 0);
		type_bottom = getIntent().getIntExtra("type_bottom", 0);
		share_url = getIntent().getStringExtra("share_url");
		initview();
		if (type_bottom == 1) {
			mBottom.setVisibility(View.INVISIBLE);
		} else if (type_bottom == 2) {
			msg.setVisibility(View.INVISIBLE);
		}
		// The dialog is shown only before a like or collect request. onReceiveData and overTime
		// dismiss it for every reply.
		pd = new ProgressDialog(this);
		pd.setMessage("处理中");
	}

	@Override
	public void onClick(View view) {
		// onPause plays the back transition only when tag is 1, and each click clears it to 0
		// first.
		tag = 0;
		if (view.getId() == R.id.new_info_back || view.getId() == R.id.title_back) {
			onBackPressed();
			return;
		}
		// Every action below waits until the second state round has answered (is_state). Until
		// then, like or collect toggles would flip flags that are not yet known, so they are
		// refused. The back button is handled above so it still works.
		if (mList.size() == 0 || pic_type != 1 || !is_state) {
			Toast.makeText(this, "数据加载未完成！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		switch (view.getId()) {
		case R.id.new_info_back:
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.new_info_share:
			getpopu();
			break;
		case R.id.new_info_msg:
			// With no comments yet, the user goes straight to writing one. Writing needs a
			// logged-in id (non-zero), so anyone else is sent to the account screen.
			if (comment_num == 0) {
				if (UserInfoUtil.getId() != 0) {
					intent = new Intent(NewInfoActivity.this, CommentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("comment", 1);
					startActivity(intent);
					overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
				} else {
					intent = new Intent(NewInfoActivity.this, AccountActivity.class);
					startActivity(intent);
					overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
				}
			} else {
				intent = new Intent(NewInfoActivity.this, CommentListActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				overridePendingTransition(R.drawable.left, R.drawable.right);
			}

			break;
		case R.id.new_info_icon:

			// The avatar link to the star's page is disabled in bottom-bar mode 1.
			if (type_bottom != 1) {
				intent = new Intent(NewInfoActivity.this, StarsInfoActivity.class);
				if (mList.size() > 0) {
					// starid is a string in the model, so it is parsed to an int before being
					// passed on. An empty starid shows a toast instead of opening the page.
					if (StringUtil.isNotEmpty(mList.get(index).starid)) {
						intent.putExtra("id", Integer.parseInt(mList.get(index).starid));
						intent.putExtra("avatar", mList.get(index).avatar);
						startActivity(intent);
						overridePendingTransition(R.drawable.left, R.drawable.right);
					} else {
						Toast.makeText(this, "还没有Ta的图集", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "请稍后...", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.new_info_love:
			// A like needs a logged-in user. The request itself decides between adding and
			// removing from love_type in getResponse.
			if (UserInfoUtil.getId() != 0) {
				pd.show();
				accessServer(HttpURL.CODE_PHOTO_LOVE);
			} else {
				intent = new Intent(NewInfoActivity.this, AccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			}
			break;
		case R.id.new_info_star:
			if (UserInfoUtil.getId() != 0) {
				pd.show();
				accessServer(HttpURL.CODE_PHOTO_COLLECT);
			} else {
				intent = new Intent(NewInfoActivity.this, AccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Wires every bottom-bar control to onClick and the pager to listener. It then paints the
	 * buttons from the initial flags (both 0) before any data arrives.
	 */
	public void initview() {
		mViewPager = (ViewPager) findViewById(R.id.new_info_list);
		mLin = (LinearLayout) findViewById(R.id.new_info_lin);
		mBottom = (RelativeLayout) findViewById(R.id.new_info_bottom);
		View back = findViewById(R.id.new_info_back);
		back.setOnClickListener(this);
		msg = (ImageView) findViewById(R.id.new_info_msg);
		msg.setOnClickListener(this);
		mStar = (ImageView) findViewById(R.id.new_info_star);
		mStar.setOnClickListener(this);
		View share = findViewById(R.id.new_info_share);
		share.setOnClickListener(this);
		mLove = (TextView) findViewById(R.id.new_info_love);
		mIcon = (RoundAngleImageView) findViewById(R.id.new_info_icon);
		mTitle = (TextView) findViewById(R.id.new_info_title);
		mNum = (TextView) findViewById(R.id.new_info_num);
		mComment = (TextView) findViewById(R.id.new_info_comment);
		mLove.setOnClickListener(this);
		mIcon.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(listener);
		setState();
	}

	/**
	 * Rebuilds the pager from mList and refreshes the avatar, the flags and the share texts for
	 * the current page. It does nothing when the list is empty.
	 */
	public void addView() {
		if (mList.size() == 0) {
			return;
		}
		mlist = new ArrayList<View>();
		// Keeps index inside the list. For example, a 5-photo list with an extra index of 7 gives
		// index 4.
		if (index > mList.size() - 1) {
			index = mList.size() - 1;
		}
		ImageUtil.setImageview(this, mIcon, mList.get(index).avatar);
		love_type = mList.get(index).like_panduan;
		pic_id = mList.get(index).pic_id;
		collect_type = mList.get(index).collec_panduan;
		// One blank page layout per photo; NewInfoAdapter receives both lists and the tap
		// callback.
		for (int i = 0; i < mList.size(); i++) {
			View view = View.inflate(this, R.layout.item_new_info, null);
			mlist.add(view);
		}

		NewInfoAdapter mAdapter = new NewInfoAdapter(NewInfoActivity.this, mlist, click, mList);
		mViewPager.setAdapter(mAdapter);
		if (index < mList.size()) {
			mViewPager.setCurrentItem(index, false);
		} else {
			mViewPager.setCurrentItem(mList.size() - 1, false);
		}
		// Share info prefers the Chinese name and falls back to the English name, then to the
		// title alone. For example, name_ch "A" with title "B" gives "AB".
		share_title = "#明星街拍＃";
		if (StringUtil.isNotEmpty(mList.get(index).name_ch)) {
			share_info = mList.get(index).name_ch + mList.get(index).title;
		} else if (StringUtil.isNotEmpty(mList.get(index).name_en)) {
			share_info = mList.get(index).name_en + mList.get(index).title;
		} else {
			share_info = mList.get(index).title;
		}
		share_img = mList.get(index).pic_biaoqing;
		// This resets to round one before request 35, so the like state is never read from a
		// collect reply. When setCurrentItem above left page 0, onPageSelected has already asked.
		if (index == 0) {
			pic_type = 0;
			accessServer(HttpURL.CODE_STATE);
		}
	}

	/**
	 * Paints the like and collect buttons from love_type, collect_type and the theme in
	 * UserInfoUtil.getStyle. Styles 0 to 4 each have their own drawables and colours, and any
	 * other style leaves the view as it was.
	 */
	public void setState() {

		// A liked photo gets a filled background with white text, and an unliked one gets the
		// outline drawable with the theme colour as text.
		if (love_type == 1) {
			if (UserInfoUtil.getStyle() == 0) {
				mLove.setBackgroundResource(R.drawable.btn_new_info_love_down_red1);
				mLove.setTextColor(Color.parseColor("#ffffff"));
			} else if (UserInfoUtil.getStyle() == 1) {
				mLove.setBackgroundResource(R.drawable.btn_new_info_love_down_blue);
				mLove.setTextColor(Color.parseColor("#ffffff"));
			} else if (UserInfoUtil.getStyle() == 2) {
				mLove.setBackgroundResource(R.drawable.btn_new_info_love_down_green);
				mLove.setTextColor(Color.parseColor("#ffffff"));
			} else if (UserInfoUtil.getStyle() == 3) {
				mLove.setBackgroundResource(R.drawable.btn_new_info_love_down_red);
				mLove.setTextColor(Color.parseColor("#ffffff"));
			} else if (UserInfoUtil.getStyle() == 4) {
				mLove.setBackgroundResource(R.drawable.btn_new_info_love_down_yellow);
				mLove.setTextColor(Color.parseColor("#ffffff"));
			}

		} else {
			if (UserInfoUtil.getStyle() == 0) {
				mLove.setBackgroundResource(R.drawable.btn_new_info_love);
				mLove.setTextColor(Color.parseColor("#d20059"));
			} else if (UserInfoUtil.getStyle() == 1) {
				mLove.setBackgroundResource(R.drawable.btn_love_blue);
				mLove.setTextColor(Color.parseColor("#4fc1e9"));
			} else if (UserInfoUtil.getStyle() == 2) {
				mLove.setBackgroundResource(R.drawable.btn_green);
				mLove.setTextColor(Color.parseColor("#48cfad"));
			} else if (UserInfoUtil.getStyle() == 3) {
				mLove.setBackgroundResource(R.drawable.btn_love_red);
				mLove.setTextColor(Color.parseColor("#ed5565"));
			} else if (UserInfoUtil.getStyle() == 4) {
				mLove.setBackgroundResource(R.drawable.btn_yellow);
				mLove.setTextColor(Color.parseColor("#fece52"));
			}
		}
		// When collected, the star background strip takes the theme colour; otherwise it is reset
		// to white for every style.
		if (collect_type == 1) {
			if (UserInfoUtil.getStyle() == 0) {
				mStar.setImageResource(R.drawable.btn_bottom_star_down);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(getResources().getColor(R.color.text_color_red));
			} else if (UserInfoUtil.getStyle() == 1) {
				mStar.setImageResource(R.drawable.btn_star_blue);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(Color.parseColor("#4fc1e9"));
			} else if (UserInfoUtil.getStyle() == 2) {
				mStar.setImageResource(R.drawable.btn_star_green);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(Color.parseColor("#48cfad"));
			} else if (UserInfoUtil.getStyle() == 3) {
				mStar.setImageResource(R.drawable.btn_star_red);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(Color.parseColor("#ed5565"));
			} else if (UserInfoUtil.getStyle() == 4) {
				mStar.setImageResource(R.drawable.btn_star_yellow);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(Color.parseColor("#fece52"));
			}
		} else {
			if (UserInfoUtil.getStyle() == 0) {
				mStar.setImageResource(R.drawable.btn_bottom_star);
			} else if (UserInfoUtil.getStyle() == 1) {
				mStar.setImageResource(R.drawable.btn_bottom_star_blue);
			} else if (UserInfoUtil.getStyle() == 2) {
				mStar.setImageResource(R.drawable.btn_bottom_star_green);
			} else if (UserInfoUtil.getStyle() == 3) {
				mStar.setImageResource(R.drawable.btn_bottom_star_red);
			} else if (UserInfoUtil.getStyle() == 4) {
				mStar.setImageResource(R.drawable.btn_bottom_star_yellow);
			}
			findViewById(R.id.new_info_star_bottom).setBackgroundColor(getResources().getColor(R.color.white));
		}

		// A count of zero or below shows "+1", so an unliked photo invites the first like instead
		// of showing 0.
		if (mList.size() > 0) {
			if (mList.get(index).like_num <= 0) {
				mLove.setText("+1");
			} else {
				mLove.setText(mList.get(index).like_num + "");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("type", type + "");
		// Type 1 loads a single photo with request 17, and setModel makes its reply the list. Any
		// other type loads the whole set with request 16. Both fetches run on every resume, not
		// only the first.
		if (type == 1) {
			accessServer(HttpURL.CODE_PHOTO_INFO);
			pic_id = id;
		} else {
			accessServer(HttpURL.CODE_PHOTO_INFOS);
		}
		// The like/collect state may have changed in other screens: the reload above asks for it
		// again in addView.
	}

	/**
	 * Runs the request off the UI thread in LoadDataTask; the result comes back in onReceiveData,
	 * or overTime is called when there is no reply.
	 */
	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object data = null;
		switch (interfaceNO) {
		case HttpURL.CODE_PHOTO_INFOS:
			PhotoInfosRequest photoInfosRequest;
			// Type 0 asks for a normal set and any other type asks with the "special" marker.
			// onResume sends type 1 to the single-photo request instead.
			if (type == 0) {
				photoInfosRequest = new PhotoInfosRequest(id, UserInfoUtil.getId(), "");

				data = mJsonFactory.getData("https://api.photoapp.example/index200.php?",
						photoInfosRequest, HttpURL.CODE_PHOTO_INFOS);
			} else {
				photoInfosRequest = new PhotoInfosRequest(id, UserInfoUtil.getId(), "special");

				data = mJsonFactory.getData("https://api.photoapp.example/index200.php?",
						photoInfosRequest, HttpURL.CODE_PHOTO_INFOS);
			}
			break;
		case HttpURL.CODE_PHOTO_INFO:
			PhotoInfoRequest photoInfoRequest = new PhotoInfoRequest(id,
					UserInfoUtil.getId());

			data = mJsonFactory.getData("https://api.photoapp.example/index200.php?",
					photoInfoRequest, HttpURL.CODE_PHOTO_INFO);
			break;
		case HttpURL.CODE_PHOTO_LOVE:

			// The flag is flipped before sending, so the new value is what the server stores.
			// Removing uses CODE_PHOTO_LOVE1 and adding uses CODE_PHOTO_LOVE as the parse code.
			// onReceiveData reads the flipped value to choose its toast and the change to the
			// count.
			if (love_type == 1) {
				love_type = 0;
				PhotoLoveRequset photoLoveRequset = new PhotoLoveRequset(
						UserInfoUtil.getId(), pic_id, love_type);
				data = mJsonFactory.getData("https://api.photoapp.example/index200.php?",
						photoLoveRequset, HttpURL.CODE_PHOTO_LOVE1);
			} else {
				love_type = 1;
				PhotoLoveRequset photoLoveRequset = new PhotoLoveRequset(
						UserInfoUtil.getId(), pic_id, love_type);
				data = mJsonFactory.getData("https://api.photoapp.example/index200.php?",
						photoLoveRequset, HttpURL.CODE_PHOTO_LOVE);
			}

			break;
		case HttpURL.CODE_PHOTO_COLLECT:

			// Same toggle-before-send pattern as the like case, with CODE_PHOTO_COLLECT1 for
			// removal.
			if (collect_type == 1) {
				collect_type = 0;
				PhotoCollectRequest photoCollectRequest = new PhotoCollectRequest(
						UserInfoUtil.getId(), pic_id, collect_type);
				data = mJsonFactory.getData("https://api.photoapp.example/index200.php?",
						photoCollectRequest, HttpURL.CODE_PHOTO_COLLECT1);
			} else {
				collect_type = 1;
				PhotoCollectRequest photoCollectRequest = new PhotoCollectRequest(
						UserInfoUtil.getId(), pic_id, collect_type);
				data = mJsonFactory.getData("https://api.photoapp.example/index200.php?",
						photoCollectRequest, HttpURL.CODE_PHOTO_COLLECT);
			}

			break;
		// pic_type picks the round: 0 asks for the collect state and 1 for the like state of the
		// photo at index.
		case HttpURL.CODE_STATE:
			StateRequest request = new StateRequest(mList.get(index).pic_id,
					UserInfoUtil.getId(), pic_type);
			data = mJsonFactory.getData("https://api.photoapp.example/index200.php?",
					request, HttpURL.CODE_STATE);
			break;
		default:
			break;
		}
		return data;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if (obj instanceof PhotoInfosResponse) {
			PhotoInfosResponse photoInfosResponse = (PhotoInfosResponse) obj;
			// The whole list is replaced, so repeated resumes never duplicate photos.
			mList.clear();
			mList.addAll(photoInfosResponse.tuji);
			mTitle.setText(photoInfosResponse.title);
			// Shows a 1-based position against the server's total. For example, index 2 with
			// pic_num 10 gives "3/10".
			mNum.setText((index + 1) + "/" + photoInfosResponse.pic_num);
			if (StringUtil.isNotEmpty(photoInfosResponse.article_url)) {
				share_url = photoInfosResponse.article_url;
			}
			// The comment count arrives in udtclassid as a string. When it is empty, comment_num
			// keeps its previous value.
			if (StringUtil.isNotEmpty(photoInfosResponse.udtclassid)) {
				comment_num = Integer.parseInt(photoInfosResponse.udtclassid);
			}
			if (comment_num != 0) {
				mComment.setText(photoInfosResponse.udtclassid + "评论");
			} else {
				mComment.setText("");
			}
			addView();

		} else if (obj instanceof PhotoLoveResponse) {
			// love_type was already flipped in getResponse, so 1 here means a like was just added.
			// The count is moved by one locally rather than fetched again.
			if (love_type == 1) {
				showToast("添加喜欢成功");
				mList.get(index).like_num++;
				mList.get(index).like_panduan = 1;
			} else {
				showToast("取消喜欢成功");
				mList.get(index).like_num--;
				mList.get(index).like_panduan = 0;

			}
			setState();
		} else if (obj instanceof PhotoCollectResponse) {
			if (collect_type == 1) {
				showToast("添加收藏成功");
				mList.get(index).collec_panduan = 1;
			} else {
				showToast("取消收藏成功");
				mList.get(index).collec_panduan = 0;
			}

			setState();
		} else if (obj instanceof PhotoInfoResponse) {
			PhotoInfoResponse photoInfoResponse = (PhotoInfoResponse) obj;
			setModel(photoInfoResponse);
		} else if (obj instanceof StateResponse) {
			// A state reply is used only when its picid matches the current photo. A late reply
			// for a page already swiped away is ignored.
			StateResponse response = (StateResponse) obj;
			Log.e("pic", mList.get(index).pic_id + "/" + response.picid);
			if (response.picid == mList.get(index).pic_id) {
				// After the collect round answers, is_state is cleared and the like round is sent
				// at once. Only the like round marks the state as complete and repaints.
				if (pic_type == 0) {
					collect_type = response.type;
					mList.get(index).collec_panduan = collect_type;
					pic_type = 1;
					is_state = false;
					accessServer(HttpURL.CODE_STATE);
				} else if (pic_type == 1) {
					love_type = response.type;
					mList.get(index).like_panduan = love_type;
					mList.get(index).like_num = response.num;
					is_state = true;
					setState();
				}
			}
		}

	}

	@Override
	public void overTime() {
		pd.dismiss();
		// A like or collect that got no reply leaves the flags as the list last confirmed them.
		if (mList.size() > 0) {
			love_type = mList.get(index).like_panduan;
			collect_type = mList.get(index).collec_panduan;
		}
	}

	/**
	 * Keeps the per-photo fields in step with the visible page and starts a fresh two-round state
	 * refresh for it.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			NewInfoActivity.this.index = index;
			Log.e("onPageSelected", index + "/" + mList.get(NewInfoActivity.this.index).pic_id);
			if (StringUtil.isNotEmpty(mList.get(NewInfoActivity.this.index).name_ch)) {
				share_info = mList.get(NewInfoActivity.this.index).name_ch + mList.get(NewInfoActivity.this.index).title;
			} else if (StringUtil.isNotEmpty(mList.get(NewInfoActivity.this.index).name_en)) {
				share_info = mList.get(NewInfoActivity.this.index).name_en + mList.get(NewInfoActivity.this.index).title;
			} else {
				share_info = mList.get(NewInfoActivity.this.index).title;
			}
			share_img = mList.get(NewInfoActivity.this.index).pic_biaoqing;
			// Unlike the set reply, which shows the server's pic_num, this counter uses the list
			// size as the total.
			mNum.setText((index + 1) + "/" + mList.size());
			mTitle.setText(mList.get(index).title);

			ImageUtil.setImageview(NewInfoActivity.this, mIcon,
					mList.get(index).avatar);
			love_type = mList.get(index).like_panduan;
			collect_type = mList.get(index).collec_panduan;
			pic_id = mList.get(index).pic_id;

			// Flags read from mList just above are zeroed here. They stay 0 until both rounds of
			// request 35 come back (or one times out), and a tap before then is blocked by the
			// state check in onClick.
			pic_type = 0;
			love_type = 0;
			collect_type = 0;
			pic_type = 0;
			accessServer(HttpURL.CODE_STATE);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	/**
	 * Receives taps on a page from the adapter and toggles the overlay bars.
	 */
	NewInfoAdapter.onNewInfoClick click = new NewInfoAdapter.onNewInfoClick() {

		@Override
		public void back() {
			time1 = 0;
			// First tap: time 1 is odd, so the bottom bar slides out and mLin fades. Second tap:
			// time 2 is even, so both come back.
			time++;
			if (time % 2 == 0) {
				stopdonghua(mLin);
				// Bottom type 1 keeps the bottom bar hidden.
				if (type_bottom != 1) {
					showView1(mBottom);
				}
			} else {
				noView1(mBottom);
				startdonghua(mLin);
			}

		}
	};

	/**
	 * Copies a single-photo reply into a list model so the pager code that serves sets also serves
	 * one photo.
	 */
	public void setModel(PhotoInfoResponse model) {
		PhotoInfosModel photoInfosModel = new PhotoInfosModel();
		photoInfosModel.avatar = model.avatar;
		photoInfosModel.collec_panduan = model.collec_panduan;
		photoInfosModel.id = model.id;
		photoInfosModel.image = model.image;
		photoInfosModel.like_num = model.like_num;
		photoInfosModel.pic_biaoqing = model.pic_biaoqing;
		photoInfosModel.like_panduan = model.like_panduan;
		photoInfosModel.pic_gaoqing = model.pic_gaoqing;
		// The reply's id is used as pic_id, matching the id sent in the request.
		photoInfosModel.pic_id = model.id;
		photoInfosModel.starid = model.starid;
		photoInfosModel.title = model.title;
		// The list is replaced, so a repeated resume does not add the same photo again.
		mList.clear();
		mList.add(photoInfosModel);
		addView();
	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	/**
	 * Opens the share dialog; the chosen target comes back through onshare.
	 */
	public void getpopu() {
		ShareDialog dialog = new ShareDialog(NewInfoActivity.this, onshare);
		dialog.showDialog();
	}

	ShareDialog.onShare onshare = new ShareDialog.onShare() {

		// Sharing is ignored until the list has loaded, since the share texts come from its
		// entries.
		@Override
		public void back(int type) {
			if (mList.size() > 0) {
				share(type);
			}
		}
	};

	/**
	 * Passes the target type and the four share strings gathered by addView, onPageSelected and
	 * the set reply to ShareActivity.
	 */
	public void share(int type) {
		Intent intent = new Intent(NewInfoActivity.this, ShareActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("share_title", share_title);
		intent.putExtra("share_info", share_info);
		intent.putExtra("share_url", share_url);
		intent.putExtra("share_img", share_img);
		startActivity(intent);
	}

	/**
	 * Fades the view from opaque to transparent over 500 ms; fillAfter keeps it transparent
	 * afterwards, although the view stays visible.
	 */
	public void startdonghua(View view) {
		AlphaAnimation anAlphaAnimation = new AlphaAnimation(1, 0);
		anAlphaAnimation.setDuration(500);
		anAlphaAnimation.setFillAfter(true);
		view.startAnimation(anAlphaAnimation);
	}

	/**
	 * Reverses startdonghua, fading from transparent back to opaque over 500 ms.
	 */
	public void stopdonghua(View view) {
		AlphaAnimation anAlphaAnimation = new AlphaAnimation(0, 1);
		anAlphaAnimation.setDuration(500);
		anAlphaAnimation.setFillAfter(true);
		view.startAnimation(anAlphaAnimation);

	}

	/**
	 * Only a hidden view is shown again. It is made visible first, then slid up from 70 dp below
	 * its place, so repeated calls do not restart the animation.
	 */
	public void showView1(final View view) {
		int isVisibel = view.getVisibility();
		if (isVisibel != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
			Animation mShowAction = new TranslateAnimation(0, 0,
					ImageUtil.dip2px(this, 70), 0);
			mShowAction.setDuration(500);
			mShowAction.setFillAfter(true);
			view.startAnimation(mShowAction);
		}
	}

	/**
	 * Only a visible view is hidden. It slides down 70 dp, and without fillAfter it snaps back, so
	 * the listener sets it invisible when the slide ends.
	 */
	public void noView1(final View view) {
		int isVisibel = view.getVisibility();
		if (isVisibel == View.VISIBLE) {
			// 相对移动
			Animation mHiddenAction = new TranslateAnimation(0, 0, 0,
					ImageUtil.dip2px(this, 70));
			mHiddenAction.setDuration(500);
			view.startAnimation(mHiddenAction);
			// The listener is attached after startAnimation, but the end callback still fires
			// because the animation only runs on later frames.
			mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.INVISIBLE);

				}
			});
		}
	}
}
