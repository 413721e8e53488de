/*
 * Shows one star's profile page with a header (names, avatar, fan count and rank), a news list tab
 * and a photo grid tab, plus a follow toggle. onCreate fires four server requests through
 * accessServer; getResponse builds each request from the interface code, and onReceiveData tells
 * the replies apart by their response class, not by arrival order. Shared fields tie the steps
 * together: is_zixun and is_jiepai gate the tab clicks until their lists arrive, and is_love gates
 * the follow button until the state reply sets it. The pull-out drawer and the slide-to-finish
 * layout only change visibility or end the activity.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.StarsInfoModel;
import com.bridalin.streetsnap.json.model.StarsNewsModel;
import com.bridalin.streetsnap.json.model.StarsPhotoModel;
import com.bridalin.streetsnap.json.request.StarsInfoRequest;
import com.bridalin.streetsnap.json.request.StarsNewsRequest;
import com.bridalin.streetsnap.json.request.StarsNoticeRequest;
import com.bridalin.streetsnap.json.request.StarsPhotoRequest;
import com.bridalin.streetsnap.json.request.StateRequest;
import com.bridalin.streetsnap.json.response.StarsInfoResponse;
import com.bridalin.streetsnap.json.response.StarsNewsResponse;
import com.bridalin.streetsnap.json.response.StarsNoticeResponse;
import com.bridalin.streetsnap.json.response.StarsPhotoResponse;
import com.bridalin.streetsnap.json.response.StateResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.adapter.StarsInfo1Adapter;
import com.bridalin.streetsnap.ui.adapter.StarsInfoAdapter;
import com.bridalin.streetsnap.ui.view.MySlidingDrawer;
import com.bridalin.streetsnap.ui.view.SildingFinishLayout;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星主页
 */
public class StarsInfoActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface {
	private ImageView img, mLove,mLoves;
	private ProgressBar load;
	private TextView mTab1, mTab2, mCh, mEn, mNum, mFensi, mNotice;
	private ListView mListView;
	private LinearLayout mView,mLin;
	private GridView mGridView;
	private MySlidingDrawer drawe;
	/**
	 * id comes from the launching intent and is 0 when absent; page is never changed in this
	 * class, so every list request asks for page 1; is_love holds 2 until the state reply stores
	 * the server's type.
	 */
	private int id, page = 1, is_love = 2;
	/**
	 * Each flag becomes 1 when its list reply (news for is_zixun, photos for is_jiepai) has been
	 * added, and the matching tab click is refused until then.
	 */
	public int is_jiepai,is_zixun;
	/**
	 * Filled from the info reply, but only element 0 is ever read, for the header and the fan
	 * count.
	 */
	public List<StarsInfoModel> mList = new ArrayList<StarsInfoModel>();
	public List<StarsNewsModel> mNews = new ArrayList<StarsNewsModel>();
	public List<StarsPhotoModel> mPhotos = new ArrayList<StarsPhotoModel>();
	private StarsInfoAdapter adapter;
	private StarsInfo1Adapter photoAdapter;
	private ProgressDialog pd;
	private GestureDetector mGestureDetector = null;
	private String avatar;
	DisplayImageOptions options;

	@Override
	public void onClick(View v) {
		// tag is reset on every click; onPause only plays the back transition when tag is 1.
		tag = 0;
		switch (v.getId()) {
		case R.id.stars_info_back:
			
		case R.id.title_back:
			onBackPressed();
			break; // 返回
		case R.id.stars_info_tab1:
			
		case R.id.stars_info_tabs1:
			// The tab opens only after the info reply has put a name into mCh and the news reply
			// has set is_zixun, so an early tap or a timed-out request keeps showing the
			// not-loaded toast.
			if (StringUtil.isNotEmpty(mCh.getText().toString()) && is_zixun == 1) {
				setColor(1);
				mListView.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
				if (mNews.size() == 0) {
					mNotice.setText("还没有关于Ta的资讯");
					mNotice.setVisibility(View.VISIBLE);
				} else {
					mNotice.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(this, "数据尚未加载完成！", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.stars_info_tab2:
			
		case R.id.stars_info_tabs2:
			// The photo notice is decided here rather than in onReceiveData, because the photo
			// reply arrives while the news tab may be the one showing.
			if (StringUtil.isNotEmpty(mCh.getText().toString()) && is_jiepai == 1) {
				mListView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				setColor(2);
				if (mPhotos.size() == 0) {
					mNotice.setText("还没有关于Ta的图片");
					mNotice.setVisibility(View.VISIBLE);
				} else {
					mNotice.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(this, "数据尚未加载完成！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.stars_info_love:
			
		case R.id.stars_info_loves:
			// A user id of 0 means nobody is logged in, so the account screen opens instead of a
			// follow request.
			if (UserInfoUtil.getId() != 0) {
				// is_love stays 2 until the state reply (35) sets it, so a tap before then does
				// not send a toggle.
				if (is_love != 2) {
					pd.setMessage("处理中...");
					pd.show();
					accessServer(HttpURL.CODE_STARS_NOTICE);
				} else {
					showToast("加载中，请稍后");
				}
			} else {
				Intent intent = new Intent(StarsInfoActivity.this,
						AccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			}
			break;
		case R.id.stars_info_is_show:
			// The drawer's open listener hides mLin and mLoves as well; hiding mLin here also
			// covers the moment before that listener fires.
			drawe.open();
			mLin.setVisibility(View.GONE);
			break;

		}
	}

	// Activity创建执行
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stars_info);
		// With no extra, id is 0 and all four requests are sent for star 0.
		id = getIntent().getIntExtra("id", 0);
		avatar = getIntent().getStringExtra("avatar");
		initview();
		// Must follow initview, since setColor uses mTab1 and mTab2, which initview assigns.
		setColor(1);
		// Transparent placeholders leave the header image area blank while loading, on an empty
		// URL or on failure; RGB_565 decoding uses less memory than ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The dialog is created before the requests go out because onReceiveData and overTime call
		// pd.dismiss on every reply.
		pd = new ProgressDialog(this);
		pd.setMessage("加载中...");
		pd.setCanceledOnTouchOutside(false);
		// The four requests are independent; the header, both lists and the follow state can fill
		// in any order.
		accessServer(HttpURL.CODE_STARS_INFO);
		accessServer(HttpURL.CODE_STARS_NEWS);
		accessServer(HttpURL.CODE_STARS_PHOTO);
		accessServer(HttpURL.CODE_STATE);
	}

	// 初始化UI
	public void initview() {
		ImageView back = ((ImageView) findViewById(R.id.stars_info_back)); // 返回
		img = ((ImageView) findViewById(R.id.stars_info_img)); // 图片展示
		mLove = (ImageView) findViewById(R.id.stars_info_love); // 关注
		mLoves = (ImageView) findViewById(R.id.stars_info_loves); // 关注
		back.setOnClickListener(this); // 返回
		mLove.setOnClickListener(this); // 关注
		mLoves.setOnClickListener(this); // 关注
		mTab1 = ((TextView) findViewById(R.id.stars_info_tab1)); // 资讯
		mTab2 = ((TextView) findViewById(R.id.stars_info_tab2)); // 街拍
		mNotice = (TextView) findViewById(R.id.stars_info_notice); // 提示
		mTab1.setOnClickListener(this); // 资讯
		mTab2.setOnClickListener(this); // 街拍
		mListView = ((ListView) findViewById(R.id.stars_info_list)); // 列表
		mGridView = ((GridView) findViewById(R.id.stars_info_grid)); // 列表
		photoAdapter = new StarsInfo1Adapter(StarsInfoActivity.this, mPhotos);
		mGridView.setAdapter(photoAdapter);
		mGridView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

		adapter = new StarsInfoAdapter(StarsInfoActivity.this, mNews);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(listener);
		mGridView.setOnItemClickListener(photoListener);
		mFensi = (TextView) findViewById(R.id.stars_info_fensi); // 粉丝
		mCh = (TextView) findViewById(R.id.stars_info_ch); // 中文
		mEn = (TextView) findViewById(R.id.stars_info_en); // 英文
		mNum = (TextView) findViewById(R.id.stars_info_num); // 排行榜
		load = (ProgressBar) findViewById(R.id.stars_info_load); // Loading
		mLin = (LinearLayout) findViewById(R.id.stars_info_is_show); // 主页
		mLin.setOnClickListener(this); // 展开抽屉
		findViewById(R.id.stars_info_tabs1).setOnClickListener(this);
		findViewById(R.id.stars_info_tabs2).setOnClickListener(this);

		SildingFinishLayout sildfinish = (SildingFinishLayout) findViewById(R.id.stars_finish);
		LinearLayout mMenu = (LinearLayout) findViewById(R.id.stars_info_menu);
		// Sliding the layout past its threshold closes the activity without calling onBackPressed,
		// so no transition is overridden here.
		sildfinish.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				finish();
			}
		});
		sildfinish.setTouchView(mMenu);

		drawe = (MySlidingDrawer) findViewById(R.id.slidingdrawer);
		drawe.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				mLin.setVisibility(View.GONE);
				mLoves.setVisibility(View.GONE);
			}
		});
		drawe.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				mLin.setVisibility(View.VISIBLE);
				mLoves.setVisibility(View.VISIBLE);
				findViewById(R.id.content).setVisibility(View.VISIBLE);
			}
		});
		// After a drag ends, the visibility is set from the drawer's final state, because a drag
		// that springs back fires neither the open nor the close listener.
		drawe.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {

			}

			@Override
			public void onScrollEnded() {
				if (drawe.isOpened()) {
					mLin.setVisibility(View.GONE);
					mLoves.setVisibility(View.GONE);
				} else {
					mLoves.setVisibility(View.VISIBLE);
					mLin.setVisibility(View.VISIBLE);
				}
			}
		});
		// is_love is still 2 here, so the icon starts in its not-followed "up" form until the
		// state reply arrives.
		isLove();
	}

	// 切换标签背景色
	public void setColor(int tab) {
		// Only 1 and 2 change anything; the selected tab turns white and the other grey.
		switch (tab) {
		case 1:
			mTab1.setBackgroundColor(Color.parseColor("#ffffff"));
			mTab2.setBackgroundColor(Color.parseColor("#dddddd"));
			break;
		case 2:
			mTab1.setBackgroundColor(Color.parseColor("#dddddd"));
			mTab2.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		}
	}

	// 访问服务器接口（根据接口选择标识请求，放进异步线程）
	@Override
	public void accessServer(int interfaceNo) {
		// The interface code and this activity are handed to LoadDataTask, which uses the
		// AccessServerInterface methods below to build the request and deliver the result.
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		// All requests go to the same endpoint; the interface code passed to getData picks the
		// request and response type, and an unknown code returns null.
		switch (interfaceNO) {
		case HttpURL.CODE_STARS_INFO:
			StarsInfoRequest request = new StarsInfoRequest(id); // 明星信息
			obj = mJsonFactory.getData("https://api.fashion-feed.example/index200.php?", request, HttpURL.CODE_STARS_INFO);
			break;
		case HttpURL.CODE_STARS_NEWS:
			// Asks for up to 40 news items for this star; since page stays 1, only the first 40
			// are ever loaded.
			StarsNewsRequest newsRequest = new StarsNewsRequest(id, page, 40); // 明星资讯
			obj = mJsonFactory.getData("https://api.fashion-feed.example/index200.php?", newsRequest, HttpURL.CODE_STARS_NEWS);
			break;
		case HttpURL.CODE_STARS_PHOTO:
			StarsPhotoRequest photoRequest = new StarsPhotoRequest(id, page, 60); // 明星图片
			obj = mJsonFactory.getData("https://api.fashion-feed.example/index200.php?", photoRequest, HttpURL.CODE_STARS_PHOTO);
			break;
		// The request carries the opposite of is_love; onReceiveData flips is_love only once the
		// server has taken the toggle, so a failed request leaves it matching the icon.
		case HttpURL.CODE_STARS_NOTICE:
			StarsNoticeRequest noticeRequest = new StarsNoticeRequest(id,
					UserInfoUtil.getId(), is_love == 0 ? 1 : 0); // 明星关注
			obj = mJsonFactory.getData("https://api.fashion-feed.example/index200.php?", noticeRequest, HttpURL.CODE_STARS_NOTICE);
			break;
		case HttpURL.CODE_STATE:
			StateRequest stateRequest = new StateRequest(id, UserInfoUtil.getId(),
					2); // 是否关注
			obj = mJsonFactory.getData("https://api.fashion-feed.example/index200.php?", stateRequest, HttpURL.CODE_STATE);
			break;
		}
		return obj;
	}

	// 根据关注状态切换图标
	public void isLove() {
		if (is_love == 1) {
			// The style value picks the theme color of the heart; styles 0 to 4 are handled, and
			// any other value leaves the previous image in place.
			if (UserInfoUtil.getStyle() == 0) {
				mLove.setImageResource(R.drawable.img_love_down);
			} else if (UserInfoUtil.getStyle() == 1) {
				mLove.setImageResource(R.drawable.img_love_down_blue);
			} else if (UserInfoUtil.getStyle() == 2) {
				mLove.setImageResource(R.drawable.img_love_down_green);
			} else if (UserInfoUtil.getStyle() == 3) {
				mLove.setImageResource(R.drawable.img_love_down_red);
			} else if (UserInfoUtil.getStyle() == 4) {
				mLove.setImageResource(R.drawable.img_love_down_yellow);
			}
		} else {
			if (UserInfoUtil.getStyle() == 0) {
				mLove.setImageResource(R.drawable.img_love_up);
			} else if (UserInfoUtil.getStyle() == 1) {
				mLove.setImageResource(R.drawable.img_love_up_blue);
			} else if (UserInfoUtil.getStyle() == 2) {
				mLove.setImageResource(R.drawable.img_love_up_green);
			} else if (UserInfoUtil.getStyle() == 3) {
				mLove.setImageResource(R.drawable.img_love_up_red);
			} else if (UserInfoUtil.getStyle() == 4) {
				mLove.setImageResource(R.drawable.img_love_up_yellow);
			}
		}
	}
	// 获得服务器返回的数据 进入相应的分页
	@Override
	public void onReceiveData(Object obj) {
		// Dismissing an unshown dialog does no harm, so every reply type can call it without
		// checking which request showed it.
		pd.dismiss();
		if (obj instanceof StarsInfoResponse) {
			StarsInfoResponse response = (StarsInfoResponse) obj;
			// Cleared first so the header reflects only the latest info reply.
			mList.clear();
			mList.addAll(response.data);
			if (mList.size() != 0) {
				mCh.setText(mList.get(0).name_ch);
				mEn.setText(mList.get(0).name_en);
				setimageview(mList.get(0).avatar_url, img);
				mFensi.setText(mList.get(0).fensi + "粉丝");
				if (mList.get(0).day_now != 0) {
					mNum.setText("本周街拍造型排行榜 TOP " + mList.get(0).day_now);
				} else {
					// INVISIBLE rather than GONE keeps the row's space, so the layout does not
					// shift when there is no rank.
					mNum.setVisibility(View.INVISIBLE);
				}
			}
		} else if (obj instanceof StarsNewsResponse) {
			// The spinner is hidden by whichever list reply comes first.
			load.setVisibility(View.GONE);
			StarsNewsResponse response = (StarsNewsResponse) obj;
			// Items are appended without clearing, which works because each list is requested only
			// once per activity.
			mNews.addAll(response.data);
			adapter.notifyDataSetChanged();
			is_zixun = 1;
			if (mNews.size() == 0) {
				mNotice.setText("还没有关于Ta的咨讯");
				mNotice.setVisibility(View.VISIBLE);
			}
		} else if (obj instanceof StarsPhotoResponse) {
			load.setVisibility(View.GONE);
			StarsPhotoResponse response = (StarsPhotoResponse) obj;
			mPhotos.addAll(response.data);
			photoAdapter.notifyDataSetChanged();
			is_jiepai = 1;
		} else if (obj instanceof StateResponse) {
			StateResponse response = (StateResponse) obj;
			// After this, is_love is no longer 2, so the follow button starts sending toggles.
			is_love = response.type;
			isLove();
		} else if (obj instanceof StarsNoticeResponse) {
			// The flip mirrors the value the request sent: 0 becomes 1 (followed) and anything
			// else becomes 0.
			if (is_love == 0) {
				is_love = 1;
			} else {
				is_love = 0;
			}
			// The fan count lives in mList[0], so it is changed only once the info reply (11) has
			// filled mList; before that, or with an empty info list, only the icon changes.
			if (is_love == 1) {
				showToast("关注成功");
				if (mList.size() != 0) {
					// For example, a count of 120 shows "121粉丝" after following and goes back to
					// "120粉丝" after unfollowing.
					mList.get(0).fensi++;
					mFensi.setText(mList.get(0).fensi + "粉丝");
				}
			} else {
				showToast("取消成功");
				if (mList.size() != 0) {
					mList.get(0).fensi--;
					mFensi.setText(mList.get(0).fensi + "粉丝");
				}
			}
			isLove();
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		// The id parameter here is the row id and shadows the star's id field, which the photo
		// listener reaches through StarsInfoActivity.this.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(StarsInfoActivity.this,
					WebSubActivity.class);
			// position indexes mNews directly, which holds because the list adapter is built on
			// the same mNews list.
			intent.putExtra("url", mNews.get(position).url);
			intent.putExtra("title", mNews.get(position).title);
			intent.putExtra("share_img", mNews.get(position).pic_biaoqing);
			intent.putExtra("digest", mNews.get(position).digest);
			startActivity(intent);
			overridePendingTransition(R.drawable.left, R.drawable.right);
		}
	};
	AdapterView.OnItemClickListener photoListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mIntent = new Intent(StarsInfoActivity.this,
					PhotosActivity.class);
			// Passes the star id and the tapped position rather than the photo data itself, along
			// with the avatar from the launching intent.
			mIntent.putExtra("id", StarsInfoActivity.this.id);
			mIntent.putExtra("index", position);
			mIntent.putExtra("avatar", avatar);
			mIntent.putExtra("type_bottom", 1);
			startActivity(mIntent);
			overridePendingTransition(R.drawable.left, R.drawable.right);
		}
	};
	// 加载图片
	public void setimageview(String url, ImageView img) {
		// The fade-in animation is attached from two callbacks: when loading completes, and when
		// progress reports current equal to total (for example 2048 of 2048 bytes).
		ImageLoader.getInstance().displayImage(url, img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Animation mAnimation = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.list_anim);
						view.setAnimation(mAnimation);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						if (current == total) {
							Animation mAnimation = AnimationUtils.loadAnimation(
									getApplicationContext(), R.anim.list_anim);
							view.setAnimation(mAnimation);
						}
					}
				});
	}

	// 服务器未响应 关闭窗口
	@Override
	public void overTime() {
		// A timeout only clears the progress UI; is_zixun and is_jiepai keep their old values, so
		// a tab whose list never arrived keeps refusing clicks.
		pd.dismiss();
		load.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		// The back transition is set only when tag is 1, and onClick sets tag back to 0 before
		// each handled click.
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}
}
