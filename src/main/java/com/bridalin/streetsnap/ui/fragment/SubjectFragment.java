/*
 * Shows a paged list of subjects with pull-to-refresh and load-more. Each request goes through
 * LoadDataTask with this fragment as the AccessServerInterface. getResponse builds a
 * SubjectListRequest from the shared page and count fields. onReceiveData clears mList only when
 * page is 1 and otherwise appends. is_load allows a single load-more at a time and is reopened by
 * onReceiveData or overTime. A row tap opens one of three screens chosen by the row's spec_type.
 */
package com.bridalin.streetsnap.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.model.SubjectListModel;
import com.bridalin.streetsnap.json.request.SubjectListRequest;
import com.bridalin.streetsnap.json.response.SubjectListResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.ReferendumActivity;
import com.bridalin.streetsnap.ui.activity.SubjectInfoActivity;
import com.bridalin.streetsnap.ui.activity.WebSubActivity;
import com.bridalin.streetsnap.ui.activity.music.MusicServier;
import com.bridalin.streetsnap.ui.adapter.SubjectAdapter;
import com.bridalin.streetsnap.ui.view.MyScrollController;
import com.bridalin.streetsnap.ui.view.SuPullToView;
import com.bridalin.streetsnap.ui.view.XListView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the fragment takes its listener through a non-default
 * constructor.
 */
@SuppressLint("ValidFragment")
public class SubjectFragment extends BaseFragment implements View.OnClickListener,
		SuPullToView.OnHeaderListener, XListView.IXListViewListener, SuPullToView.OnFooterListener,
		AccessServerInterface, View.OnTouchListener, GestureDetector.OnGestureListener {
	private TextView mTitle;
	private View view;
	private MainActivity context;
	private ProgressBar pb;
	private JsonFactory mJsonFactory;
	private SuPullToView pullRefreshView;
	private SubjectAdapter adapter;
	private XListView mListView;
	/**
	 * Shared with the adapter and changed in place; item clicks index into it one below the list
	 * position.
	 */
	public List<SubjectListModel> mList = new ArrayList<SubjectListModel>();
	/**
	 * page is 1-based, and each request asks for count rows, 20 at a time.
	 */
	public int page = 1, count = 20;
	private TextView mLine;
	private LinearLayout mHeader;
	private static final int FLING_MIN_DISTANCE = 150;
	private static final int FLING_MIN_VELOCITY = 0;
	private ImageView more_bg;
	private RelativeLayout more_pro;
	Handler mHandler;
	private GestureDetector mGestureDetector = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_more:
			onclick.back();
			break;

		default:
			break;
		}
	}

	/**
	 * Receives taps on the subject_more button.
	 */
	onclickmusic2 onclick;

	public SubjectFragment(onclickmusic2 onclick) {
		this.onclick = onclick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with no parent leaves no layout params, so the next line gives the root
		// match-parent.
		view = inflater.inflate(R.layout.fragment_subject, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mTitle = (TextView) view.findViewById(R.id.subject_text);
		mLine = (TextView) view.findViewById(R.id.subject_line);
		mHeader = (LinearLayout) view.findViewById(R.id.subject_title);
		pb = (ProgressBar) view.findViewById(R.id.subject_pb);
		RelativeLayout mMore = (RelativeLayout) view.findViewById(R.id.subject_more);
		mMore.setOnClickListener(this);
		mListView = (XListView) view.findViewById(R.id.subject_list);
		more_bg = (ImageView) view.findViewById(R.id.subject_more_1);
		more_pro = (RelativeLayout) view.findViewById(R.id.subject_bg_load);
		mListView.setOnItemClickListener(listener);
		// Turns on the load-more footer; this fragment, as the listener, gets onRefresh and
		// onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Every gesture callback below returns false, so onTouch reports touches as unhandled and
		// the list still scrolls and takes clicks.
		mGestureDetector = new GestureDetector(this);
		// Created on the UI thread, so the delayed refresh in onRefresh runs there too.
		mHandler = new Handler();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onResume runs after this in the fragment lifecycle, so its first request already has
		// context and mJsonFactory.
		context = (MainActivity) getActivity();
		setSlidView();
		mJsonFactory = context.mJsonFactory;
		mTitle.setText("专题");
		adapter = new SubjectAdapter(context, mList);
		mListView.setAdapter(adapter);
		mListView.setOnTouchListener(this);
		ImageUtil.setbg2(context, mLine);
	}

	@Override
	public void onResume() {
		// Reloads from page 1 every time the fragment resumes; a later page would be appended again.
		page = 1;
		accessServer(HttpURL.CODE_SUBJECT_LIST);
		isMusicRun();
		super.onResume();
	}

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
			Intent intent = null;
			// List positions are one ahead of mList; for example a tap at position 3 reads mList
			// index 2.
			int index = postion - 1;
			// spec_type picks the target screen: 1 a vote list, 2 an image detail, 3 a web page.
			// With any other value intent stays null and the tap opens nothing.
			if (mList.get(index).spec_type == 1) {
				intent = new Intent(context, ReferendumActivity.class);
				intent.putExtra("id", mList.get(index).spec_bangdan);
				intent.putExtra("spec_article", mList.get(index).spec_article);
				Log.e("main", mList.get(index).spec_article + "");
			} else if (mList.get(index).spec_type == 2) {
				intent = new Intent(context, SubjectInfoActivity.class);
				intent.putExtra("id", mList.get(index).spec_article);
				intent.putExtra("img_url", mList.get(index).pic);
				intent.putExtra("pic_num", mList.get(index).pic_num);
				intent.putExtra("title", mList.get(index).spec_title);
				intent.putExtra("time", mList.get(index).date);
				intent.putExtra("week", mList.get(index).week);
			} else if (mList.get(index).spec_type == 3) {
				intent = new Intent(context, WebSubActivity.class);
				intent.putExtra("url", mList.get(index).spec_url);
				intent.putExtra("udtclassid", mList.get(index).udtclassid);
				intent.putExtra("id", mList.get(index).spec_id);
				intent.putExtra("share_img", mList.get(index).pic);
				intent.putExtra("title", mList.get(index).spec_title);
				intent.putExtra("digest", mList.get(index).spec_desc);
			}
			Log.e("subject", mList.get(index).spec_type
					+ ":类别(1,公投榜单;2,瀑布流;3,网页视图)");

			if (intent == null) {
				return;
			}
			startActivity(intent);
			context.overridePendingTransition(R.drawable.left, R.drawable.right);
		}
	};

	@Override
	public void onFooter(SuPullToView view) {
		if (is_load) {
			page++;
			accessServer(HttpURL.CODE_SUBJECT_LIST);
			is_load = false;
		} else
			pullRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeader(SuPullToView view) {
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshView.onHeaderRefreshComplete("今天："
						+ SystemUtil.getTime(System.currentTimeMillis() / 1000));
				page = 1;
				accessServer(HttpURL.CODE_SUBJECT_LIST);
			}
		}, 1000);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh();
				mListView.setRefreshTime("今天："+SystemUtil.getTime(System.currentTimeMillis() / 1000));
				page = 1;
				accessServer(HttpURL.CODE_SUBJECT_LIST);
			}
		}, 1000);
	}

	/**
	 * True while no load-more request is waiting for its answer.
	 */
	public boolean is_load = true;

	@Override
	public void onLoadMore() {
		if (is_load) {
			// page is raised before the request, so getResponse asks for the next page. If the
			// request times out, overTime lowers it again.
			page++;
			accessServer(HttpURL.CODE_SUBJECT_LIST);
			is_load = false;
		} else {
			mListView.stopLoadMore();
			// A second load-more while one is pending only closes the footer and shows a toast.
			Toast.makeText(context, "正在加载...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, context, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		// Only CODE_SUBJECT_LIST builds a request, using the current page; any other number
		// returns null.
		Object obj = null;
		SubjectListRequest request;
		switch (interfaceNO) {
		case HttpURL.CODE_SUBJECT_LIST:
			request = new SubjectListRequest(page, count);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_SUBJECT_LIST);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		// The progress bar is hidden on any result, including a result that is not a
		// SubjectListResponse.
		pb.setVisibility(View.GONE);
		if (obj instanceof SubjectListResponse) {
			SubjectListResponse response = (SubjectListResponse) obj;
			// Page 1 replaces the rows and later pages append them; for example page 3 adds up to
			// 20 rows after the first 40.
			if (page == 1) {
				mList.clear();
			}
			mList.addAll(response.data);
			adapter.notifyDataSetChanged();
			// An empty page still counts as an answer: the toast tells the user there is no more,
			// and the footer stops.
			if (response.data.size() == 0) {
				Toast.makeText(context, "没有更多专题了", Toast.LENGTH_SHORT).show();
			}
			mListView.stopLoadMore();
			is_load = true;
		}
	}

	@Override
	public void overTime() {
		// On timeout both the footer and the header spinners stop, so either kind of load can be
		// retried; a failed load-more (is_load still false) gives its page back.
		mListView.stopLoadMore();
		if (!is_load && page > 1) {
			page--;
		}
		is_load = true;
		mListView.stopRefresh();
		pb.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		// Unlike a resume, showing the fragment reloads only when the list is still empty, so
		// existing rows and paging are kept.
		if (context != null) {
			isMusicRun();
			ImageUtil.setbg2(context, mLine);
			if (mList.size() == 0) {
				page = 1;
				accessServer(HttpURL.CODE_SUBJECT_LIST);
			}
			setSlidView();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches go to the gesture detector; its result tells the list whether the event was
		// used.
		return mGestureDetector.onTouchEvent(event);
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

	/**
	 * When the view is not visible, it slides it down from 53 dp above its place over 500 ms;
	 * fillAfter keeps it at the end position.
	 */
	public void showView(View view) {
		int isVisibel = view.getVisibility();
		if (isVisibel != View.VISIBLE) {
			TranslateAnimation mShowAction = new TranslateAnimation(
					0, 0, -ImageUtil.dip2px(context, 53), 0);
			mShowAction.setDuration(500);
			mShowAction.setFillAfter(true);
			view.startAnimation(mShowAction);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When the view is visible, it slides it up by 53 dp over 500 ms and sets it to GONE once the
	 * animation ends.
	 */
	public void noView(View view) {
		final int isVisibel = view.getVisibility();
		if (isVisibel == View.VISIBLE) {
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					0, 0, 0, -ImageUtil.dip2px(context, 53));
			mHiddenAction.setDuration(500);
			mHiddenAction.setFillAfter(true);
			view.startAnimation(mHiddenAction);
			mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * When MusicServier.is_run is 0, more_bg is shown and more_pro is hidden. Any other value
	 * hides more_bg, keeping its space through INVISIBLE, and shows more_pro.
	 */
	public void isMusicRun() {
		int is_run = MusicServier.is_run;
		if (is_run == 0) {
			more_bg.setVisibility(View.VISIBLE);
			more_pro.setVisibility(View.GONE);
		} else {
			more_bg.setVisibility(View.INVISIBLE);
			more_pro.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Callback for taps on the subject_more button, passed in through the constructor.
	 */
	public interface onclickmusic2 {
		public void back();
	}
}
