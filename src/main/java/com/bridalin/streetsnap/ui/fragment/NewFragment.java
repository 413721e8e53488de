/*
 * Builds the latest-news home tab: a looping banner ViewPager and a column strip inside a list
 * header, above a paged news list with pull-to-refresh and load-more. Every server call goes
 * through accessServer, which hands an interface code to LoadDataTask. getResponse builds the
 * request for that code, onReceiveData applies the result by its type, and overTime resets paging
 * after a failure. The fields tag, date, page and count drive the list request, and is_load blocks
 * a second load-more while one is pending. Views are found in onCreateView, but data calls need
 * the activity, so they start in onActivityCreated and again from show.
 */
package com.bridalin.streetsnap.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.model.NewBarModel;
import com.bridalin.streetsnap.json.model.NewChildrenModel;
import com.bridalin.streetsnap.json.model.NewListModel;
import com.bridalin.streetsnap.json.request.NewBarRequest;
import com.bridalin.streetsnap.json.request.NewChildrenRequest;
import com.bridalin.streetsnap.json.request.NewListRequest;
import com.bridalin.streetsnap.json.response.NewBarResponse;
import com.bridalin.streetsnap.json.response.NewChildrenResponse;
import com.bridalin.streetsnap.json.response.NewListResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.NewInfoActivity;
import com.bridalin.streetsnap.ui.activity.music.MusicServier;
import com.bridalin.streetsnap.ui.adapter.NewAdapter;
import com.bridalin.streetsnap.ui.adapter.NewPagerAdapter;
import com.bridalin.streetsnap.ui.view.MyScrollController;
import com.bridalin.streetsnap.ui.view.XListView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页"最新"：顶部轮播(1)、栏目(2)、按日期排列的新闻列表(3)，下拉刷新、上拉加载更多。
 * 需要构造参数，只能在代码里创建。
 */
@SuppressLint("ValidFragment")
public class NewFragment extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, AccessServerInterface {
	/** 全部栏目的名称，tag为0 */
	public static final String MENU_ALL = "最新";
	private View view;
	private MainActivity context;
	private JsonFactory mJsonFactory;
	private TextView mTitle;
	private TextView mLine;
	private ImageView more_bg;
	private RelativeLayout more_pro;
	private XListView mListView;
	private NewAdapter adapter;
	/**
	 * Shared with NewAdapter, which reads it directly; it is cleared and refilled in place so the
	 * adapter keeps the same list object.
	 */
	public List<NewListModel> mList = new ArrayList<NewListModel>();
	/** 头部：轮播和栏目 */
	private View mHeader;
	private ViewPager mPager;
	private TextView mBarTitle;
	private ImageView mPoints;
	private LinearLayout mColumnLin;
	/**
	 * Banner data as handed to NewPagerAdapter; with one server item it holds that item twice, so
	 * its size can be barCount + 1.
	 */
	public List<NewBarModel> mBar = new ArrayList<NewBarModel>();
	/** 轮播的真实条数（只有1条时mBar里重复了一次） */
	public int barCount = 0;
	public List<NewChildrenModel> mColumns = new ArrayList<NewChildrenModel>();
	/** 当前栏目，0为全部 */
	public int tag = 0;
	/**
	 * Passed unchanged into every list request; nothing in this class assigns it.
	 */
	public String date = "";
	/**
	 * page从1开始，第1页替换列表，后面的页追加
	 */
	public int page = 1, count = 10;
	/**
	 * True while no load-more request is pending; onLoadMore sets it false, and onReceiveData or
	 * overTime set it back.
	 */
	public boolean is_load = true;
	Handler mHandler;
	/**
	 * Called when the new_more area is tapped.
	 */
	onclickmusic onclick;

	public NewFragment(onclickmusic onclick) {
		this.onclick = onclick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_more:
			onclick.back();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_new, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTitle = (TextView) view.findViewById(R.id.new_text);
		mLine = (TextView) view.findViewById(R.id.new_line);
		RelativeLayout mMore = (RelativeLayout) view.findViewById(R.id.new_more);
		mMore.setOnClickListener(this);
		more_bg = (ImageView) view.findViewById(R.id.new_more_1);
		more_pro = (RelativeLayout) view.findViewById(R.id.new_bg_load);
		mListView = (XListView) view.findViewById(R.id.new_list);
		mListView.setOnItemClickListener(listener);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mHeader = inflater.inflate(R.layout.layout_new, null);
		mPager = (ViewPager) mHeader.findViewById(R.id.new_head_list);
		ViewGroup.LayoutParams params = mPager.getLayoutParams();
		// 轮播图高度为屏幕宽度的一半
		params.height = UserInfoUtil.getWidth() / 2;
		mPager.setLayoutParams(params);
		mPager.setOnPageChangeListener(pageListener);
		mBarTitle = (TextView) mHeader.findViewById(R.id.new_title);
		mPoints = (ImageView) mHeader.findViewById(R.id.new_points);
		mColumnLin = (LinearLayout) mHeader.findViewById(R.id.layout_new_lin);
		// Created during onCreateView, so the runnables posted from onRefresh and onTitle run on
		// the main thread.
		mHandler = new Handler();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast means this fragment only works inside MainActivity, which supplies the json
		// factory and the scroll controller.
		context = (MainActivity) getActivity();
		setSlidView();
		mJsonFactory = context.mJsonFactory;
		// NewAdapter在构造时把头部加进列表，必须在setAdapter之前
		adapter = new NewAdapter(context, mListView, mHeader, mList);
		mListView.setAdapter(adapter);
		mTitle.setText(UserInfoUtil.getMenu());
		ImageUtil.setbg2(context, mLine);
		setColumns();
		// The three requests run independently, and their responses can arrive in any order;
		// onReceiveData tells them apart by response type.
		accessServer(HttpURL.CODE_NEW_BAR);
		accessServer(HttpURL.CODE_NEW_CHILDREN);
		accessServer(HttpURL.CODE_NEW_LIST);
	}

	@Override
	public void onResume() {
		super.onResume();
		isMusicRun();
	}

	/**
	 * Reuses the activity's MyScrollController or creates one, then points it at this fragment's
	 * root view; show calls it again whenever the tab is shown.
	 */
	public void setSlidView() {
		MyScrollController controller = context.getScrollController();
		if (controller == null) {
			controller = new MyScrollController();
		}
		controller.setMapView(view);
		context.setScrollController(controller);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
			// 列表前面有下拉头和轮播头，点到头部或底部时不处理
			int index = postion - mListView.getHeaderViewsCount();
			if (index < 0 || index >= mList.size()) {
				return;
			}
			Intent intent = new Intent(context, NewInfoActivity.class);
			intent.putExtra("id", mList.get(index).document_id);
			intent.putExtra("index", 0);
			intent.putExtra("type", 0);
			intent.putExtra("share_url", mList.get(index).origin_url);
			startActivity(intent);
			context.overridePendingTransition(R.drawable.left, R.drawable.right);
		}
	};

	@Override
	public void onRefresh() {
		// After the 1000 ms delay, page goes back to 1 so the list response replaces mList instead
		// of appending. The banner reloads, but the columns do not.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh();
				mListView.setRefreshTime("今天：" + SystemUtil.getTime(System.currentTimeMillis() / 1000));
				page = 1;
				accessServer(HttpURL.CODE_NEW_BAR);
				accessServer(HttpURL.CODE_NEW_LIST);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Example: with page 1 loaded, a pull-up sets page to 2 and is_load to false; a second
		// pull before the response only stops the footer and shows a toast.
		if (is_load) {
			page++;
			accessServer(HttpURL.CODE_NEW_LIST);
			is_load = false;
		} else {
			mListView.stopLoadMore();
			Toast.makeText(context, "正在加载...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, context, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_NEW_BAR:
			NewBarRequest barRequest = new NewBarRequest(SystemUtil.getVersion(context));
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", barRequest, HttpURL.CODE_NEW_BAR);
			break;
		case HttpURL.CODE_NEW_CHILDREN:
			NewChildrenRequest childrenRequest = new NewChildrenRequest();
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", childrenRequest, HttpURL.CODE_NEW_CHILDREN);
			break;
		case HttpURL.CODE_NEW_LIST:
			// Reads tag, date, page and count at the moment the request is built, so page must be
			// updated before accessServer is called.
			NewListRequest listRequest = new NewListRequest(tag, date, page, count);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", listRequest, HttpURL.CODE_NEW_LIST);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		if (obj instanceof NewBarResponse) {
			NewBarResponse response = (NewBarResponse) obj;
			if (response.data != null) {
				setBar(response.data);
			}
		} else if (obj instanceof NewChildrenResponse) {
			NewChildrenResponse response = (NewChildrenResponse) obj;
			if (response.column != null) {
				mColumns.clear();
				mColumns.addAll(response.column);
				checkMenu();
				setColumns();
			}
		} else if (obj instanceof NewListResponse) {
			NewListResponse response = (NewListResponse) obj;
			// On page 1 the list is cleared even when content is null, so a failed first page
			// leaves the list empty.
			if (page == 1) {
				mList.clear();
			}
			if (response.content != null) {
				mList.addAll(response.content);
			}
			adapter.notifyDataSetChanged();
			if (response.content == null || response.content.size() == 0) {
				// 空页不算数，下次加载更多还请求这一页
				if (page > 1) {
					page--;
					Toast.makeText(context, "没有更多新闻了", Toast.LENGTH_SHORT).show();
				}
			}
			// Load-more is re-enabled whether or not new items arrived.
			mListView.stopLoadMore();
			is_load = true;
		}
	}

	@Override
	public void overTime() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
		// 加载更多失败时退回原来的页
		if (!is_load && page > 1) {
			page--;
		}
		is_load = true;
	}

	@Override
	public void show() {
		// context is set only in onActivityCreated, so show does nothing before then. Banner,
		// columns and list are each re-requested only while their data is still empty.
		if (context != null) {
			isMusicRun();
			ImageUtil.setbg2(context, mLine);
			setColumns();
			if (mBar.size() == 0) {
				accessServer(HttpURL.CODE_NEW_BAR);
			}
			if (mColumns.size() == 0) {
				accessServer(HttpURL.CODE_NEW_CHILDREN);
			}
			if (mList.size() == 0) {
				page = 1;
				accessServer(HttpURL.CODE_NEW_LIST);
			}
			setSlidView();
		}
	}

	/**
	 * 轮播：NewPagerAdapter需要在前后各多2页（前2页是最后两条，后2页是前两条）才能循环，
	 * 并且至少要2条数据，只有1条时重复一次
	 */
	public void setBar(List<NewBarModel> data) {
		mBar.clear();
		mBar.addAll(data);
		// barCount is taken before the single-item duplication, so the dot indicator still shows
		// one dot.
		barCount = mBar.size();
		if (mBar.size() == 0) {
			mPager.setVisibility(View.GONE);
			mBarTitle.setVisibility(View.GONE);
			mPoints.setVisibility(View.GONE);
			return;
		}
		if (mBar.size() == 1) {
			mBar.add(mBar.get(0));
		}
		mPager.setVisibility(View.VISIBLE);
		mBarTitle.setVisibility(View.VISIBLE);
		mPoints.setVisibility(View.VISIBLE);
		List<View> views = new ArrayList<View>();
		// Four extra pages, two copies at each end. Example with 3 items: 7 views; positions 0 and
		// 1 show items 1 and 2, positions 2 to 4 show items 0 to 2, and positions 5 and 6 show
		// items 0 and 1.
		for (int i = 0; i < mBar.size() + 4; i++) {
			views.add(LayoutInflater.from(context).inflate(R.layout.item_new_page, null));
		}
		NewPagerAdapter pagerAdapter = new NewPagerAdapter(views, context, mBar, onTitle);
		mPager.setAdapter(pagerAdapter);
		// Position 2 is the first real item; false skips the scroll animation.
		mPager.setCurrentItem(2, false);
		setBarTitle(0);
	}

	/** 轮播页的位置换成mBar里的下标，和NewPagerAdapter的算法一致 */
	public int getBarIndex(int position) {
		// Example with mBar.size() 3: position 0 maps to 3 - 2 = 1, position 3 to 1, and position
		// 6 to 6 - 3 - 2 = 1.
		if (position < 2) {
			return mBar.size() - (2 - position);
		} else if (position < mBar.size() + 2) {
			return position - 2;
		} else {
			return position - mBar.size() - 2;
		}
	}

	public void setBarTitle(int index) {
		if (index < 0 || index >= mBar.size()) {
			return;
		}
		NewBarModel model = mBar.get(index);
		if (model.focus_type == 5) {
			mBarTitle.setText(model.ad_title);
		} else {
			mBarTitle.setText(model.title);
		}
		// mBar is non-empty here, so barCount is at least 1 and the modulo cannot divide by zero.
		// With one real item, the duplicate at index 1 maps back to dot 0.
		mPoints.setImageBitmap(ImageUtil.drawPoint(index % barCount, context, barCount));
	}

	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setBarTitle(getBarIndex(position));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 滑到前后多出来的页时，停下后无动画地跳到对应的真实页
			if (state == ViewPager.SCROLL_STATE_IDLE && mBar.size() > 0) {
				int position = mPager.getCurrentItem();
				if (position < 2) {
					// Example with 3 items: idle at position 1 jumps to 4, and idle at position 5
					// jumps to 2; both pairs show the same item, so the jump is invisible.
					mPager.setCurrentItem(position + mBar.size(), false);
				} else if (position >= mBar.size() + 2) {
					mPager.setCurrentItem(position - mBar.size(), false);
				}
			}
		}
	};

	/** 广告页的标题由网页js传回，不在主线程 */
	NewPagerAdapter.onPagerTitle onTitle = new NewPagerAdapter.onPagerTitle() {
		@Override
		public void back(final String title) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Only overwrites the title while the banner shows the item at index 0.
					if (getBarIndex(mPager.getCurrentItem()) == 0) {
						mBarTitle.setText(title);
					}
				}
			});
		}
	};

	/**
	 * 保存的栏目名在栏目列表里找到对应的tag；找不到就回到"最新"
	 */
	public void checkMenu() {
		// Example: if the saved menu names a column whose id differs from tag, chooseColumn
		// switches and reloads. If no column matches, newTag is 0 and the name falls back to
		// MENU_ALL.
		String menu = UserInfoUtil.getMenu();
		int newTag = 0;
		String newMenu = MENU_ALL;
		for (int i = 0; i < mColumns.size(); i++) {
			if (menu.equals(mColumns.get(i).column_name)) {
				newTag = mColumns.get(i).id;
				newMenu = menu;
				break;
			}
		}
		if (newTag != tag) {
			chooseColumn(newTag, newMenu);
		} else if (!newMenu.equals(menu)) {
			UserInfoUtil.saveMenu(newMenu);
			mTitle.setText(newMenu);
		}
	}

	/** 切换栏目：按tag从第1页重新加载列表 */
	public void chooseColumn(int tag, String name) {
		this.tag = tag;
		UserInfoUtil.saveMenu(name);
		mTitle.setText(name);
		setColumns();
		// The list is cleared and the adapter notified before the request, so items from the old
		// column disappear at once.
		page = 1;
		mList.clear();
		adapter.notifyDataSetChanged();
		accessServer(HttpURL.CODE_NEW_LIST);
	}

	/**
	 * 栏目条："最新"加上接口2返回的栏目，当前栏目用主题色标出
	 */
	public void setColumns() {
		// Also called from onActivityCreated and show before any columns have arrived; it returns
		// early while the views or context are missing.
		if (mColumnLin == null || context == null) {
			return;
		}
		mColumnLin.removeAllViews();
		mColumnLin.addView(getColumnView(0, MENU_ALL, null));
		for (int i = 0; i < mColumns.size(); i++) {
			NewChildrenModel model = mColumns.get(i);
			mColumnLin.addView(getColumnView(model.id, model.column_name, model.column_img));
		}
	}

	public View getColumnView(final int id, final String name, String img) {
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		int padding = ImageUtil.dip2px(context, 6);
		item.setPadding(padding, padding, padding, padding);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = ImageUtil.dip2px(context, 40);
		item.addView(image, new LinearLayout.LayoutParams(size, size));
		if (img == null) {
			image.setImageResource(R.drawable.btn_bottom_1_up);
		} else {
			ImageUtil.setImageview(context, image, img);
		}
		TextView text = new TextView(context);
		text.setText(name);
		text.setTextSize(13);
		text.setGravity(Gravity.CENTER);
		// The entry for the current tag is drawn in the theme text color; the built-in MENU_ALL
		// entry has id 0.
		if (id == tag) {
			ImageUtil.setTextColor(context, text);
		} else {
			text.setTextColor(Color.parseColor("#333333"));
		}
		item.addView(text, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the column that is already current does nothing.
				if (id != tag) {
					chooseColumn(id, name);
				}
			}
		});
		return item;
	}

	public void isMusicRun() {
		// is_run 0 shows the static more icon; any other value hides it and shows the new_bg_load
		// layout instead.
		int is_run = MusicServier.is_run;
		if (is_run == 0) {
			more_bg.setVisibility(View.VISIBLE);
			more_pro.setVisibility(View.GONE);
		} else {
			more_bg.setVisibility(View.INVISIBLE);
			more_pro.setVisibility(View.VISIBLE);
		}
	}

	public interface onclickmusic {
		public void back();
	}
}
