/*
 * Shows the pictures of one album in a swipeable pager and lets the user like, collect, comment on
 * and share the picture on screen. onCreate requests the album for the intent's id, and when the
 * reply arrives onReceiveData fills mList and addView builds the pager at the intent's start
 * index. Each page change copies that picture's title, comment count and share fields into the
 * activity's fields, then restarts a chain of state requests, counted by is_panduan, that reloads
 * the collect status and then the like status. Like and collect taps send a toggle built from the
 * current flags, the flags flip only when the reply arrives, and setState repaints both buttons
 * from them.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.json.model.SubjectInfoTableModel;
import com.bridalin.streetsnap.json.request.PhotoCollectRequest;
import com.bridalin.streetsnap.json.request.PhotoLoveRequset;
import com.bridalin.streetsnap.json.request.StateRequest;
import com.bridalin.streetsnap.json.request.SubjectInfoTableRequest;
import com.bridalin.streetsnap.json.response.PhotoCollectResponse;
import com.bridalin.streetsnap.json.response.PhotoInfoResponse;
import com.bridalin.streetsnap.json.response.PhotoLoveResponse;
import com.bridalin.streetsnap.json.response.StateResponse;
import com.bridalin.streetsnap.json.response.SubjectInfoTableResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.adapter.ReferendumPhotoAdapter;
import com.bridalin.streetsnap.ui.dialog.ShareDialog;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener, as the callback target for the server tasks and as the
 * listener for direct share results.
 */
public class ReferendumPhotoActivity extends BaseActivity implements
		View.OnClickListener, AccessServerInterface,PlatformActionListener {
	private ViewPager mViewPager;
	private LinearLayout mLin;
	private RelativeLayout mBottom;
	private ImageView mStar;
	private TextView mLove, mTitle, mComment;
	private RoundAngleImageView mIcon;
	private TextView mNum;
	/**
	 * Album id read from the intent in onCreate and sent in the album request; 0 when the extra is
	 * absent.
	 */
	public int id;
	public int love_num;
	public int collect_num;
	public int comment_num;
	/**
	 * Position of the picture on screen; it starts from the intent's index, addView clamps it, and
	 * onPageSelected replaces it, and every lookup into mList goes through it.
	 */
	public int index;
	/**
	 * Id of the picture on screen, copied from mList each time index changes; the like, collect
	 * and state requests all read it.
	 */
	public int pic_id;
	/**
	 * Counts taps on a picture: an odd count hides the overlay mLin and an even count shows it
	 * again.
	 */
	public int time = 0;
	public int time1 = 0;
	public int is_love;
	public int is_collect;
	public int is_notice;
	public int notice_num;
	/**
	 * Step of the state chain: 0 asks for the collect status, 1 for the like status, and 2 ends
	 * the chain; the value is sent inside each StateRequest.
	 */
	public int is_panduan = 0;
	public int article_id;
	public int type_bottom;
	public String share_img;
	private int type;
	public String share_info;
	public String share_title;
	/**
	 * Placeholder link that addView and onPageSelected replace with the picture's article_url.
	 */
	public String share_url="http://www.streetsnap.example";
	/**
	 * Album pictures, appended once from the album reply; while it is empty every button except
	 * back only shows a toast.
	 */
	public List<SubjectInfoTableModel> mList = new ArrayList<SubjectInfoTableModel>();
	/**
	 * Busy dialog shown before like and collect requests; onReceiveData and overTime dismiss it.
	 */
	private ProgressDialog pd;

	/**
	 * One inflated page view per picture, handed to the pager adapter.
	 */
	public List<View> mlist;

	@Override
	public void onClick(View v) {
		tag = 0;
		// Back is checked before the list test so the user can leave before the album has loaded.
		if (v.getId() == R.id.new_info_back) {
			onBackPressed();
		}
		if (mList.size() != 0) {
			switch (v.getId()) {
			case R.id.new_info_love: // 喜欢
				// A user id of 0 means nobody is logged in, so the account screen opens instead of
				// the request being sent.
				if (UserInfoUtil.getId() != 0) {
					pd.show();
					accessServer(HttpURL.CODE_PHOTO_LOVE);
				} else {
					Intent intent = new Intent(this, AccountActivity.class);
					startActivity(intent);
					overridePendingTransition(R.drawable.to_up,
							R.drawable.to_down);
				}
				break;
			case R.id.new_info_star: // 收藏
				if (UserInfoUtil.getId() != 0) {
					pd.show();
					accessServer(HttpURL.CODE_PHOTO_COLLECT);
				} else {
					Intent intent = new Intent(this, AccountActivity.class);
					startActivity(intent);
					overridePendingTransition(R.drawable.to_up,
							R.drawable.to_down);
				}
				break;
			case R.id.new_info_back:
				onBackPressed();
				break;
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.new_info_msg:// 评论
				// With no comments yet the tap opens the editor to write the first one, which
				// needs a login; with one or more it opens the list, which does not.
				if (comment_num == 0) {
					if (UserInfoUtil.getId() != 0) {
						Intent intent = new Intent(this, CommentActivity.class);
						intent.putExtra("id", article_id);
						intent.putExtra("comment", 1);
						startActivity(intent);
						overridePendingTransition(R.drawable.to_up,
								R.drawable.to_down);
					} else {
						Intent intent = new Intent(this, AccountActivity.class);
						startActivity(intent);
						overridePendingTransition(R.drawable.to_up,
								R.drawable.to_down);
					}

				} else {
					Intent intent = new Intent(this, CommentListActivity.class);
					intent.putExtra("id", article_id);
					startActivity(intent);
					overridePendingTransition(R.drawable.left, R.drawable.right);
				}
				break;
			case R.id.new_info_share: // 分享
				getpopu();
				break;

			case R.id.new_info_icon: // icon
				// The author link is skipped when type_bottom is 1; a star_id of 0 means the
				// picture has no star album, so only a toast is shown.
				if (type_bottom != 1) {
					Intent intent = new Intent(this, StarsInfoActivity.class);
					if (mList.get(index).star_id != 0) {
						intent.putExtra("id", mList.get(index).star_id);
						intent.putExtra("avatar", mList.get(index).avatar);
						startActivity(intent);
						overridePendingTransition(R.drawable.left,
								R.drawable.right);
					} else {
						Toast.makeText(this, "还没有Ta的图集", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			default:
				break;
			}
		} else {
			if (tag != 1) {
				Toast.makeText(this, "数据加载未完成！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_info);
		// Both extras default to 0, so a missing index opens the first picture.
		id = this.getIntent().getIntExtra("id", 0);
		index = this.getIntent().getIntExtra("index", 0);
		initview();
		// The dialog is created after initview but before any request, so onReceiveData always has
		// a dialog to dismiss.
		pd = new ProgressDialog(this);
		pd.setMessage("处理中");
		// The album reply arrives in onReceiveData, which calls addView; until then mList is
		// empty.
		accessServer(HttpURL.CODE_SUBJECT_INFO_TABLE);
		// 初始化sharesdk
		ShareSDK.initSDK(this);
	}

	/**
	 * 初始化控件
	 */
	public void initview() {
		// Looks up the views, registers this activity for the clickable ones and the page listener
		// for the pager, then paints the buttons with the default flags of 0.
		mViewPager = (ViewPager) findViewById(R.id.new_info_list);
		mLin = (LinearLayout) findViewById(R.id.new_info_lin);
		mBottom = (RelativeLayout) findViewById(R.id.new_info_bottom);
		View back = findViewById(R.id.new_info_back);
		back.setOnClickListener(this);
		View comment = findViewById(R.id.new_info_msg);
		comment.setOnClickListener(this);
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
		// Page changes drive all per-picture state through the listener below.
		mViewPager.setOnPageChangeListener(listener);
		setState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the list is still empty and nothing is sent; later
		// resumes, such as returning from login or comments, restart the state chain at step 0 for
		// the current picture.
		if (mList.size() != 0) {
			pic_id = mList.get(index).pic_id;
			is_panduan = 0;
			accessServer(HttpURL.CODE_STATE);
		}
	}

	/**
	 * 添加view
	 */
	public void addView() {
		// Returns at once on an empty album, so no pager is built and clicks keep showing the
		// loading toast.
		if (mList.size() == 0) {
			return;
		}
		// The starting index comes from the intent and may be past the end of the list, so it is
		// clamped to the last picture before any lookup.
		if (index >= mList.size()) {
			index = mList.size() - 1;
		}
		// The page views are created blank; the adapter gets the views, the tap callback and mList
		// and fills each page itself.
		mlist = new ArrayList<View>();
		ImageUtil.setImageview(this, mIcon, mList.get(index).avatar);
		pic_id = mList.get(index).pic_id;
		Log.e("index_____", "下标：" + index + "/" + pic_id);
		mTitle.setText(mList.get(index).title);
		// Shows a 1-based position, for example index 2 in a list of 10 gives "3/10".
		mNum.setText((index +1) + "/" + mList.size());
		for (int i = 0; i < mList.size(); i++) {
			View v = View.inflate(this, R.layout.item_new_info, null);
			mlist.add(v);
		}
		ReferendumPhotoAdapter adapter = new ReferendumPhotoAdapter(this,
				mlist, click, mList);
		mViewPager.setAdapter(adapter);
		// index was clamped above, so the pager starts at the picture the lookups below use.
		if (index < mList.size()) {
			mViewPager.setCurrentItem(index, false);
		} else {

			mViewPager.setCurrentItem(mList.size() - 1, false);
		}
		// Starts the state chain for the first page shown. A start page other than the first has
		// already started it through onPageSelected; a second chain would mix up the steps.
		if (mViewPager.getCurrentItem() == 0) {
			accessServer(HttpURL.CODE_STATE);
		}
		// The comment count decides whether the comment button opens the editor or the list.
		comment_num = mList.get(index).comment_num;
		mComment.setText(comment_num + "评论");
		article_id = mList.get(index).article_id;
		// 添加分享用的数据
		share_img = mList.get(index).pic_biaoqing;
		share_info = mList.get(index).title;
		share_title = "#明星街拍＃";
		share_url=mList.get(index).article_url;
	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Every page-dependent field is reloaded here, because like, collect, comment and
			// share actions all read these fields rather than mList.
			index = arg0;
			// 分享图片
			share_img = mList.get(index).pic_biaoqing;
			// 分享内容
			share_info = mList.get(index).title;
			// 分享title
			share_title = "#明星街拍＃";
			share_url = mList.get(index).article_url;
			//   获取对应的内容id
			pic_id = mList.get(index).pic_id;
			mNum.setText((index + 1) + "/" + mList.size());
			mTitle.setText(mList.get(arg0).title);
			ImageUtil.setImageview(ReferendumPhotoActivity.this, mIcon,mList.get(arg0).avatar);
			// 评论数量
		    comment_num = mList.get(index).comment_num;
			mComment.setText(comment_num + "评论");
			article_id = mList.get(index).article_id;
			// The flags and counts are zeroed and painted before the state replies arrive, so the
			// previous picture's state never shows on the new one.
			is_love = 0;
			is_collect = 0;
			is_notice = 0;
			love_num = 0;
			collect_num = 0;
			notice_num = 0;
			setState();
			mLove.setText("");
			// Restarting at step 0 with the new pic_id begins a fresh chain; replies still on the
			// way for the previous picture fail the pic_id check in onReceiveData and are dropped.
			is_panduan = 0;
			pic_id = mList.get(index).pic_id;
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
	 * 图片点击事件，切换布局显示
	 */
	ReferendumPhotoAdapter.onNewInfoClick click = new ReferendumPhotoAdapter.onNewInfoClick() {

		@Override
		public void back() {
			// Worked example: time starts at 0, the first tap makes it 1 and hides the overlay,
			// and the second makes it 2 and shows it again.
			time1 = 0;
			time++;
			if (time % 2 == 0) {
				mLin.setVisibility(View.VISIBLE);
			} else {
				mLin.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 设置喜欢、收藏状态
	 */
	public void setState() {
		// Each flag picks between the pressed and normal look in one of five colour styles
		// numbered 0 to 4; for any other style value the buttons keep whatever look they already
		// had.
		Log.e("referendumPhoto_state",is_love+"喜欢"+is_collect+"收藏");
		if (is_love == 1) {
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
		// A collected picture also tints the star's bottom area with the style colour; the
		// uncollected branch resets that area to white for every style.
		if (is_collect == 1) {
			if (UserInfoUtil.getStyle() == 0) {
				mStar.setImageResource(R.drawable.btn_bottom_star_down);
				findViewById(R.id.new_info_star_bottom)
						.setBackgroundColor(
								getResources().getColor(R.color.text_color_red));
			} else if (UserInfoUtil.getStyle() == 1) {
				mStar.setImageResource(R.drawable.btn_star_blue);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(
						Color.parseColor("#4fc1e9"));
			} else if (UserInfoUtil.getStyle() == 2) {
				mStar.setImageResource(R.drawable.btn_star_green);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(
						Color.parseColor("#48cfad"));
			} else if (UserInfoUtil.getStyle() == 3) {
				mStar.setImageResource(R.drawable.btn_star_red);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(
						Color.parseColor("#ed5565"));
			} else if (UserInfoUtil.getStyle() == 4) {
				mStar.setImageResource(R.drawable.btn_star_yellow);
				findViewById(R.id.new_info_star_bottom).setBackgroundColor(
						Color.parseColor("#fece52"));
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
			findViewById(R.id.new_info_star_bottom).setBackgroundColor(
					getResources().getColor(R.color.white));
		}

		// The like count is shown only when positive, so 3 displays "3" while 0, or a negative
		// value after repeated unlikes, leaves the button blank.
		if (love_num <= 0) {
			mLove.setText("");
		} else {
			mLove.setText(love_num + "");
		}
	}

	/**
	 * 请求接口
	 */
	@Override
	public void accessServer(int interfaceNo) {
		// Each call starts a new LoadDataTask with this activity as its interface, so getResponse
		// builds the request and the reply comes back through onReceiveData or overTime.
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	/**
	 * Builds and sends the request that matches the interface number, reading the current id,
	 * pic_id, flags and step; a number with no case returns null.
	 */
	@Override
	public Object getResponse(int interfaceNO) {
		Object ret = null;
		switch (interfaceNO) {
		case HttpURL.CODE_SUBJECT_INFO_TABLE:// 图集详情
			SubjectInfoTableRequest request = new SubjectInfoTableRequest(id);
			ret = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_SUBJECT_INFO_TABLE);
			break;
		// Unlike uses the result code 51 and like uses 18; both come back as PhotoLoveResponse.
		// This runs off the main thread, so it only reads is_love; onReceiveData flips it.
		case HttpURL.CODE_PHOTO_LOVE: // 喜欢
			if (is_love == 1) {
				PhotoLoveRequset requset = new PhotoLoveRequset(
						UserInfoUtil.getId(), pic_id, 0);
				ret = mJsonFactory.getData("https://app.streetsnap.example/index200.php?",
						requset, HttpURL.CODE_PHOTO_LOVE1);
			} else {
				PhotoLoveRequset requset = new PhotoLoveRequset(
						UserInfoUtil.getId(), pic_id, 1);
				ret = mJsonFactory.getData("https://app.streetsnap.example/index200.php?",
						requset, HttpURL.CODE_PHOTO_LOVE);
			}
			break;
		// Same as the love case: uncollect uses result code 52 and collect uses 19.
		case HttpURL.CODE_PHOTO_COLLECT: // 收藏
			if (is_collect == 1) {
				PhotoCollectRequest requset = new PhotoCollectRequest(
						UserInfoUtil.getId(), pic_id, 0);
				ret = mJsonFactory.getData("https://app.streetsnap.example/index200.php?",
						requset, HttpURL.CODE_PHOTO_COLLECT1);
			} else {
				PhotoCollectRequest requset = new PhotoCollectRequest(
						UserInfoUtil.getId(), pic_id, 1);
				ret = mJsonFactory.getData("https://app.streetsnap.example/index200.php?",
						requset, HttpURL.CODE_PHOTO_COLLECT);
			}
			break;
		case HttpURL.CODE_STATE: // 状态判定
			// The state request carries the picture, the user and the step, so successive steps of
			// one chain ask for different statuses of the same picture.
			StateRequest requset = new StateRequest(pic_id,
					UserInfoUtil.getId(), is_panduan);
			ret = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", requset, HttpURL.CODE_STATE);
			break;
		}
		return ret;
	}

	/**
	 * Dispatches on the reply type: album data builds the pager, like and collect replies flip
	 * their flag and repaint, and state replies advance the chain.
	 */
	@Override
	public void onReceiveData(Object data) {
		// Dismissed for every reply, including state replies sent while the dialog was never
		// shown.
		pd.dismiss();
		if (data instanceof SubjectInfoTableResponse) {// 图集详情
			SubjectInfoTableResponse response = (SubjectInfoTableResponse) data;
			// Appends rather than replaces, so the list grows by each album reply received.
			mList.addAll(response.rank_votes);
			addView();
		} else if (data instanceof PhotoLoveResponse) {// 喜欢
			// is_love is flipped here on the main thread, once the server has taken the toggle,
			// and love_num moves by one for each reply without asking the server again.
			is_love = is_love == 1 ? 0 : 1;
			if (is_love == 1) {
				showToast("添加喜欢成功");
				love_num++;
			} else {
				showToast("取消喜欢成功");
				love_num--;
			}
			setState();
		} else if (data instanceof PhotoCollectResponse) {// 收藏
			// Only the flag flips for collect; collect_num is not changed here.
			is_collect = is_collect == 1 ? 0 : 1;
			if (is_collect == 1) {
				showToast("添加收藏成功");
			} else {
				showToast("取消收藏成功");
			}
			setState();
		} else if (data instanceof StateResponse) {// 状态判定
			StateResponse mpro = (StateResponse) data;
			// A reply for a picture other than the one now on screen is ignored and does not
			// advance the chain.
			if (mList.get(index).pic_id == mpro.picid) {
				// Trace of one chain: the step 0 reply stores the collect state and moves to 1,
				// the step 1 reply stores the like state and moves to 2, and the step 2 reply only
				// resets the step to 0 and sends nothing.
				if (is_panduan < 2) {
					if (is_panduan == 0) {
						collect_num = mpro.num;
						is_collect = mpro.type;
					} else if (is_panduan == 1) {
						love_num = mpro.num;
						is_love = mpro.type;
						if (love_num <= 0) {
							mLove.setText("");
						} else {
							mLove.setText(love_num + "");
						}
					} else if (is_panduan == 2) {
						notice_num = mpro.num;
						is_notice = mpro.type;
					}
					is_panduan++;
					setState();
					// Each handled step sends the next state request at once, so one chain makes
					// three round trips per picture.
					accessServer(HttpURL.CODE_STATE);
				} else {
					is_panduan = 0;
				}
			}
		}
	}

	@Override
	public void overTime() {
		// On a timeout only the dialog closes; like and collect flags flip only on a reply, so
		// they still match the icons.
		pd.dismiss();
	}

	/**
	 * 根据图片信息构建模型并刷新视图
	 * 
	 * @param model
	 */
	public void setModel(PhotoInfoResponse model) {
		// Copies the response fields into a new PhotoInfosModel, with pic_id taken from the
		// response's id, and then rebuilds the pager from mList through addView.
		PhotoInfosModel model1 = new PhotoInfosModel();
		model1.avatar = model.avatar;
		model1.collec_panduan = model.collec_panduan;
		model1.id = model.id;
		model1.image = model.image;
		model1.like_num = model.like_num;
		model1.pic_biaoqing = model.pic_biaoqing;
		model1.like_panduan = model.like_panduan;
		model1.pic_gaoqing = model.pic_gaoqing;
		model1.pic_id = model.id;
		model1.starid = model.starid;
		model1.title = model.title;
		addView();
	}

	@Override
	protected void onPause() {
		// When tag is 1 the back-slide animation replaces the default transition as the screen
		// goes to the background.
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left,
					R.drawable.back_right);
		}
		super.onPause();
	}

	/**
	 * 弹出分享对话框,选择分享平台
	 * 
	 */
	public void getpopu() {
		// The dialog reports the chosen platform number to onshare, which forwards it to share.
		ShareDialog dialog = new ShareDialog(this, onshare);
		dialog.showDialog();
	}

	ShareDialog.onShare onshare = new ShareDialog.onShare() {

		@Override
		public void back(int tab) {
			ReferendumPhotoActivity.this.share(tab);
		}
	};

	/**
	 * Hands the chosen platform number and the four share fields of the current picture to
	 * ShareActivity, which does the sharing.
	 */
	public void share(int tab) {
		Intent intent=new Intent(this, ShareActivity.class);
		intent.putExtra("type", tab);
		intent.putExtra("share_title", share_title);
		intent.putExtra("share_info", share_info);
		intent.putExtra("share_url", share_url);
		intent.putExtra("share_img", share_img);
		startActivity(intent);
	}
	
	// 分享回调
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Result callbacks from the share library for shares started by share1, which registers
		// this activity as the listener.
		Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
	}

	/**
	 * Shares the current picture directly: 1 sends a web page to a chat friend, 2 to moments, 3
	 * posts to the microblog, and any other number does nothing.
	 */
	public void share1(int tab) {
		switch (tab) {
		case 1:
			// 分享给好友
			String name = Wechat.NAME;
			Platform plat = ShareSDK.getPlatform(this, name);
			plat.setPlatformActionListener(this);
			Wechat.ShareParams sp1 = new Wechat.ShareParams();
			sp1.shareType = Platform.SHARE_WEBPAGE;
			sp1.url = share_url;
			sp1.text = share_info;
			sp1.title = share_title;
			sp1.imageUrl = share_img;
			plat.share(sp1);
			break;
		case 2:
			// 分享给朋友圈
			String name2 = WechatMoments.NAME;
			Platform plat2 = ShareSDK.getPlatform(this, name2);
			plat2.setPlatformActionListener(this);
			WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
			sp2.shareType = Platform.SHARE_WEBPAGE;
			sp2.url = share_url;
			sp2.text = share_info;
			sp2.title = share_title;
			sp2.imageUrl = share_img;
			plat2.share(sp2);
			break;
		case 3:
			// 分享到新浪微博
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// The microblog post is one text joined as title;info,@url, because it takes no
			// separate title or link.
			sp.text = share_title + ";" + share_info + ",@" + share_url;
			// The local icon path is set before setImageUrl, and again if it throws, so a failed
			// image URL still leaves an image to post.
			sp.imagePath = FileUtil.LOCAL_PATH + "/icon.png";
			try {
				sp.setImageUrl(share_img);
			} catch (Exception e) {
				sp.imagePath = FileUtil.LOCAL_PATH + "/icon.png";
			}
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the share library that onCreate initialised.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}
