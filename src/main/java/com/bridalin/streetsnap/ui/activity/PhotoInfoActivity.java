/*
 * Shows a swipeable pager of pictures from the user's liked list (type 1), collected list (type 2)
 * or the list held in MyCollects1Adapter.mlists (type 3), opening at the position passed in the
 * intent. mList and index are the shared state: page changes, reloads and every reply handler read
 * mList.get(index), and setstate redraws the like and collect buttons from that item. Like and
 * collect taps go through accessServer to getResponse, which flips the item's flag and sends it,
 * then to onReceiveData, which adjusts the count and redraws. A confirmed removal is held in
 * removing until its reply arrives, and only then is the item dropped from the pager.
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
import com.bridalin.streetsnap.json.request.MyCollectRequest;
import com.bridalin.streetsnap.json.request.MyLoveRequest;
import com.bridalin.streetsnap.json.request.PhotoCollectRequest;
import com.bridalin.streetsnap.json.request.PhotoLoveRequset;
import com.bridalin.streetsnap.json.response.MyCollectResponse;
import com.bridalin.streetsnap.json.response.MyLoveResponse;
import com.bridalin.streetsnap.json.response.PhotoCollectResponse;
import com.bridalin.streetsnap.json.response.PhotoLoveResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.adapter.MyCollects1Adapter;
import com.bridalin.streetsnap.ui.adapter.NewInfoAdapter;
import com.bridalin.streetsnap.ui.dialog.NoticeDialog;
import com.bridalin.streetsnap.ui.dialog.ShareDialog;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.ui.view.SuPullToView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoInfoActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {
	@Override
	public void onClick(View v) {
		// onPause plays the back transition only when tag is 1, so clearing it here keeps that
		// transition off when this click opens another screen.
		tag = 0;
		// Back is handled before the empty-list check, so it still works while the list is
		// loading.
		if (v.getId() == R.id.new_info_back || v.getId() == R.id.title_back) {
			onBackPressed();
			return;
		}
		if (mList.size() != 0) {
			switch (v.getId()) {
			case R.id.new_info_back:
			case R.id.title_back:
				onBackPressed();
				break;
			// 个人
			case R.id.new_info_icon:
				Intent intent = new Intent(PhotoInfoActivity.this, StarsInfoActivity.class);
				if (mList.size() > 0) {
					if (StringUtil.isNotEmpty(mList.get(index).starid)) {
						// starid must hold only digits, because Integer.parseInt throws on any
						// other text.
						intent.putExtra("id", Integer.parseInt(mList.get(index).starid));
						intent.putExtra("avatar", mList.get(index).avatar);
						startActivity(intent);
						overridePendingTransition(R.drawable.left, R.drawable.right);
					} else {
						Toast.makeText(PhotoInfoActivity.this, "还没有Ta的图集", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(PhotoInfoActivity.this, "请稍后...", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.new_info_msg:
				Log.e("id___", "图集ID" + id);
				// A nonzero user id opens the comment list for the current article id; otherwise
				// the account screen opens.
				if (UserInfoUtil.getId() != 0) {
					Intent intent1 = new Intent(PhotoInfoActivity.this, CommentListActivity.class);
					intent1.putExtra("id", id);
					startActivity(intent1);
					overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
				} else {
					Intent intent2 = new Intent(PhotoInfoActivity.this, AccountActivity.class);
					startActivity(intent2);
					overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
				}
				break;
			// 图片详情。收藏
			case R.id.new_info_star:
				if (mList.size() > 0) {
					// pic_ids fixes which picture the next toggle request names. The progress
					// dialog stays up until onReceiveData or overTime dismisses it.
					pic_ids = pic_id;
					pd.show();
					accessServer(HttpURL.CODE_PHOTO_COLLECT);

				}
				break;
			// 分享
			case R.id.new_info_share:
				getpopu();
				break;
			// 喜欢
			case R.id.new_info_love:
				if (mList.size() > 0) {
					pic_ids = pic_id;
					pd.show();
					accessServer(HttpURL.CODE_PHOTO_LOVE);

				}

				break;
			default:
				break;
			}
		} else {
			Toast.makeText(this, "数据加载未完成！", Toast.LENGTH_SHORT).show();
		}
	}

	private SuPullToView pullToView;
	private ProgressDialog pd;
	/**
	 * Position of the visible page in mList; setstate and getResponse read mList.get(index), so it
	 * must stay below mList.size() whenever the list is not empty.
	 */
	public int index;
	private ImageView mStar;
	private TextView mLove, mTitle, mNum, mComment;
	private RoundAngleImageView mIcon;
	private ViewPager mViewPager;
	private LinearLayout mLin;
	private RelativeLayout mBottom;
	private NewInfoAdapter adapter;
	public List<View> mlist;
	public List<PhotoInfosModel> mList = new ArrayList<PhotoInfosModel>();
	private View header;
	/**
	 * Id of the picture on the visible page, refreshed by addView and onPageSelected.
	 */
	public int pic_id;
	public int love_type;
	public String share_img, share_info;
	public String share_url = "http://www.streetsnap.example";
	public String share_title;
	/**
	 * Picture id copied from pic_id just before a like or collect request is sent.
	 */
	public int pic_ids;
	/** The picture the removal dialog confirmed, until its like or collect reply is in. */
	private PhotoInfosModel removing;
	/**
	 * Article id handed to the comment list.
	 */
	public int id;
	public int comment_num;
	public int collect_type;
	/**
	 * time counts taps on a page and chooses whether the bars hide or show.
	 */
	public int time, time1;
	/**
	 * Source chosen by the intent's "type" extra: 1 liked, 2 collected, 3 the adapter's list; any
	 * other value loads nothing.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_info);
		// initview calls setstate while mList is still empty, so it only wires listeners. The data
		// comes later from onResume.
		initview();
		pd = new ProgressDialog(this);
		pd.setMessage("处理中");
		type = getIntent().getIntExtra("type", 0);
		index = getIntent().getIntExtra("index", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the comment or account screen reloads the list
		// and rebuilds the pager.
		if (type == 1) {
			accessServer(HttpURL.CODE_MY_LOVE);// 喜欢
		} else if (type == 2) {
			accessServer(HttpURL.CODE_MY_COLLECT);// 收藏
		} else if (type == 3) {
			// Type 3 copies the adapter's list locally and skips the server call. When that list
			// is null, the pager stays empty.
			if (MyCollects1Adapter.mlists != null) {
				mList.clear();
				mList.addAll(MyCollects1Adapter.mlists);
				addView();
				setstate();
				Log.e("photos", type + "/" + index + "/" + "非空");
			}
			Log.e("photos", type + "/" + index + "/");
		}

	}

	public void initview() {
		mViewPager = (ViewPager) findViewById(R.id.new_info_list);
		mLin = (LinearLayout) findViewById(R.id.new_info_lin);
		View back = findViewById(R.id.new_info_back);
		back.setOnClickListener(this);
		View msg = findViewById(R.id.new_info_msg);
		msg.setOnClickListener(this);
		mBottom = (RelativeLayout) findViewById(R.id.new_info_bottom);
		mStar = (ImageView) findViewById(R.id.new_info_star);
		mStar.setOnClickListener(this);
		View share = findViewById(R.id.new_info_share);
		share.setOnClickListener(this);
		mLove = (TextView) findViewById(R.id.new_info_love);
		mIcon = (RoundAngleImageView) findViewById(R.id.new_info_icon);
		mIcon.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.new_info_title);
		mNum = (TextView) findViewById(R.id.new_info_num);
		mComment = (TextView) findViewById(R.id.new_info_comment);
		mLove.setOnClickListener(this);
		findViewById(R.id.new_info_msg).setOnClickListener(this);
		mViewPager.setOnPageChangeListener(listener);
		setstate();
	}

	public void addView() {
		// Rebuilds the whole pager from mList, one inflated page per item, then sets the
		// per-picture fields for index. Every caller runs setstate right after, and setstate
		// rewrites mLove's text from the current item.
		if (mList.size() != 0) {
			mlist = new ArrayList<View>();
			// A reload may bring fewer items than before, e.g. after an unlike, so index stays on
			// the last one.
			if (index > mList.size() - 1) {
				index = mList.size() - 1;
			}
			ImageUtil.setImageview(PhotoInfoActivity.this, mIcon, mList.get(index).avatar);
			love_type = mList.get(index).like_panduan;
			collect_type = mList.get(index).collec_panduan;
			mLove.setText(mList.get(0).like_num + "");
			pic_id = mList.get(index).pic_id;
			mTitle.setText(mList.get(index).title);
			for (int i = 0; i < mList.size(); i++) {
				View view = View.inflate(this, R.layout.item_new_info, null);
				mlist.add(view);
			}
			id = mList.get(0).article_id;
			adapter = new NewInfoAdapter(PhotoInfoActivity.this, mlist, click, mList);
			mViewPager.setAdapter(adapter);
			// false jumps straight to the page with no scroll animation.
			mViewPager.setCurrentItem(index, false);
			// onPageSelected does not fire when the first page shown is page 0.
			mNum.setText((index + 1) + "/" + mList.size());
			// The share fields follow the visible picture, so share sends whatever page is showing
			// when the dialog is answered.
			share_img = mList.get(index).pic_biaoqing;
			share_info = mList.get(index).name_ch + "," + mList.get(index).title;
			share_title = "#明星街拍＃";
			share_url = mList.get(index).article_url;
		}
	}

	public void toList() {
		// Same rebuild and redraw as after a list reply, for callers that refill mList themselves.
		addView();
		setstate();
	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Every per-picture field is refreshed for the new page before setstate, because
			// setstate and the click handlers read them.
			index = arg0;
			mNum.setText((arg0 + 1) + "/" + mList.size());
			share_img = mList.get(index).pic_biaoqing;
			share_info = mList.get(index).name_ch + "," + mList.get(index).title;
			share_title = "#明星街拍＃";
			share_url = mList.get(index).article_url;
			ImageUtil.setImageview(PhotoInfoActivity.this, mIcon, mList.get(arg0).avatar);
			love_type = mList.get(index).like_panduan;
			collect_type = mList.get(index).collec_panduan;
			pic_id = mList.get(index).pic_id;
			mTitle.setText(mList.get(index).title);
			index = arg0;
			id = mList.get(arg0).article_id;
			setstate();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	NewInfoAdapter.onNewInfoClick click = new NewInfoAdapter.onNewInfoClick() {

		@Override
		public void back() {
			// Odd tap counts hide the bars and even counts bring them back. For example, the first
			// tap makes time 1, which slides the bottom bar out and fades mLin; the second tap
			// makes it 2, which restores both.
			time1 = 0;
			time++;
			if (time % 2 == 0) {
				stopdonghua(mLin);
				showView1(mBottom);
			} else {
				noView1(mBottom);
				startdonghua(mLin);
			}
		}
	};

	public void setstate() {
		// Picks button art from the current item's flags and the user's style 0 to 4. For any
		// other style value, the previous background and colour stay unchanged.
		if (mList.size() > 0) {
			if (mList.get(index).like_panduan == 1) {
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
			if (mList.get(index).collec_panduan == 1) {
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
			if (mList.size() > 0) {
				// A count of zero or below shows "+1" in place of the number.
				if (mList.get(index).like_num <= 0) {
					mLove.setText("+1");
				} else {
					mLove.setText(mList.get(index).like_num + "");
				}
			}
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		// This activity goes to LoadDataTask as the AccessServerInterface whose getResponse builds
		// the request and whose onReceiveData or overTime takes the outcome.
		LoadDataTask task = new LoadDataTask();
		task.execute(interfaceNo, PhotoInfoActivity.this, PhotoInfoActivity.this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		// 收藏或取消图集下的图片
		case HttpURL.CODE_PHOTO_COLLECT:
			PhotoCollectRequest request2 = null;
			// The flag is flipped on the model before sending, so the request carries the new
			// state, and onReceiveData reads the same flag to pick its message. For example,
			// collec_panduan 1 becomes 0 and is sent under CODE_PHOTO_COLLECT1, while 0 becomes 1
			// and is sent under CODE_PHOTO_COLLECT.
			if (mList.get(index).collec_panduan == 1) {
				mList.get(index).collec_panduan = 0;
				request2 = new PhotoCollectRequest(UserInfoUtil.getId(), pic_ids, mList.get(index).collec_panduan);
				obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request2, HttpURL.CODE_PHOTO_COLLECT1);
			} else {
				mList.get(index).collec_panduan = 1;
				request2 = new PhotoCollectRequest(UserInfoUtil.getId(), pic_ids, mList.get(index).collec_panduan);
				obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request2, HttpURL.CODE_PHOTO_COLLECT);
			}
			break;
		// 喜欢或取消喜欢图片
		case HttpURL.CODE_PHOTO_LOVE:
			PhotoLoveRequset request3 = null;
			// Same toggle for likes: 1 becomes 0 and goes out under CODE_PHOTO_LOVE1, while 0
			// becomes 1 and goes out under CODE_PHOTO_LOVE.
			if (mList.get(index).like_panduan == 1) {
				mList.get(index).like_panduan = 0;
				request3 = new PhotoLoveRequset(UserInfoUtil.getId(), pic_ids, mList.get(index).like_panduan);
				obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request3, HttpURL.CODE_PHOTO_LOVE1);
			} else {
				mList.get(index).like_panduan = 1;
				request3 = new PhotoLoveRequset(UserInfoUtil.getId(), pic_ids, mList.get(index).like_panduan);
				obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request3, HttpURL.CODE_PHOTO_LOVE);
			}
			break;
		// 喜欢列表
		case HttpURL.CODE_MY_LOVE:
			// The list requests carry only the user id; their replies replace mList completely in
			// onReceiveData.
			MyLoveRequest request4 = new MyLoveRequest(UserInfoUtil.getId());
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request4, HttpURL.CODE_MY_LOVE);
			break;
		case HttpURL.CODE_MY_COLLECT:
			MyCollectRequest request5 = new MyCollectRequest(UserInfoUtil.getId());
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request5, HttpURL.CODE_MY_COLLECT);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		// A list reply discards the old items, and addView clamps index if the new list is
		// shorter.
		if (obj instanceof MyCollectResponse) {// 收藏列表
			MyCollectResponse response = (MyCollectResponse) obj;
			mList.clear();
			mList.addAll(response.content);
			addView();
			setstate();
		} else if (obj instanceof MyLoveResponse) {// 喜欢列表
			MyLoveResponse response = (MyLoveResponse) obj;
			mList.clear();
			mList.addAll(response.content);
			addView();
			setstate();
		} else if (obj instanceof PhotoLoveResponse) {// 喜欢
			// The flag already holds the new state from getResponse. A 1 means the like was added,
			// so the count goes up by one; a 0 means it was removed, so the count goes down.
			if (mList.get(index).like_panduan == 1) {
				showToast("添加喜欢成功");
				mList.get(index).like_num++;
			} else {
				showToast("取消喜欢成功");
				mList.get(index).like_num--;
			}
			setstate();
		} else if (obj instanceof PhotoCollectResponse) {// 收藏
			if (mList.get(index).collec_panduan == 1) {
				showToast("添加收藏成功");
			} else {
				showToast("取消收藏成功");
			}
			setstate();
		}
		// The request read the picture at index, so a picture confirmed for removal leaves only now.
		if (removing != null && (obj instanceof PhotoLoveResponse || obj instanceof PhotoCollectResponse)) {
			mList.remove(removing);
			removing = null;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void overTime() {
		pd.dismiss();
		// Clearing removing here keeps a later toggle's reply from dropping the picture whose
		// request timed out.
		removing = null;
	}

	/**
	 * Only types 1 and 2 act on confirm. They send the toggle for the current picture; its reply
	 * drops it from the list and refreshes the pager (onReceiveData).
	 */
	public void getDiaglog(String info) {
		NoticeDialog.OnNoticeListener listener = new NoticeDialog.OnNoticeListener() {
			@Override
			public void back(boolean isYes) {
				if (isYes) {
					// removing is recorded before the request, so the reply drops that exact item
					// even if the user has swiped to another page by then.
					pic_ids = pic_id;
					if (type == 1) {
						removing = mList.get(index);
						accessServer(HttpURL.CODE_PHOTO_LOVE);
					} else if (type == 2) {
						removing = mList.get(index);
						accessServer(HttpURL.CODE_PHOTO_COLLECT);
					}
				}

			}
		};
		NoticeDialog dialog = new NoticeDialog(this, R.style.MyDialog, "提示", info, listener);
		dialog.show();
	}

	@Override
	protected void onPause() {
		// tag decides whether leaving plays the back_left/back_right transition; onClick resets it
		// to 0.
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();

	}

	public void startdonghua(View view) {
		// Fades the view out over 500 ms. setFillAfter keeps it transparent after the animation
		// ends, although its visibility stays unchanged.
		AlphaAnimation alp = new AlphaAnimation(1f, 0f);
		alp.setDuration(500);
		alp.setFillAfter(true);
		view.startAnimation(alp);
	}

	public void stopdonghua(View view) {
		// Reverse of startdonghua: fades from transparent to opaque over 500 ms and keeps the
		// final state.
		AlphaAnimation alp = new AlphaAnimation(0f, 1f);
		alp.setDuration(500);
		alp.setFillAfter(true);
		view.startAnimation(alp);
	}

	public void getpopu() {
		// The dialog reports the chosen target through onshare, which forwards it to share.
		ShareDialog share = new ShareDialog(this, onshare);
		share.showDialog();
	}

	ShareDialog.onShare onshare = new ShareDialog.onShare() {

		@Override
		public void back(int type) {
			share(type);
		}
	};

	public void share(int type) {
		// Passes the chosen target and the share fields of the page current at that moment to
		// ShareActivity.
		Intent intent = new Intent(PhotoInfoActivity.this, ShareActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("share_title", share_title);
		intent.putExtra("share_info", share_info);
		intent.putExtra("share_url", share_url);
		intent.putExtra("share_img", share_img);
		startActivity(intent);
	}

	public void showView1(final View view) {
		int visibel = view.getVisibility();
		// Does nothing if the view is already visible. Otherwise it makes the view visible, then
		// slides it up from 70 dp below into place.
		if (visibel != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
			TranslateAnimation mShowAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, ImageUtil.dip2px(PhotoInfoActivity.this, 70f), Animation.ABSOLUTE, 0.0f);
			mShowAction.setDuration(500);
			mShowAction.setFillAfter(true);
			view.startAnimation(mShowAction);
		}
	}

	public void noView1(final View view) {
		// 使用TranslateAnimation让View向下移出
		int visible = view.getVisibility();
		// Acts only on a visible view: it slides the view 70 dp down, and the listener sets
		// INVISIBLE when the slide ends, so the view keeps its layout space.
		if (visible == View.VISIBLE) {
			TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, ImageUtil.dip2px(PhotoInfoActivity.this, 70f));

			mHiddenAction.setDuration(500);

			view.startAnimation(mHiddenAction);

			// 为隐藏动画设置动画监听器
			mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 动画结束时设置View的可视性为不可见
					view.setVisibility(View.INVISIBLE);

				}
			});
		}
	}
}
