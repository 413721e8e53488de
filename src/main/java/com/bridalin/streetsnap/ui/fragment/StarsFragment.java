/*
 * Shows a list of star entries, seeded with four placeholder rows so the list has content before
 * the server answers, and then replaces them with the server's rows. onCreateView finds the views
 * and seeds mlist. onActivityCreated must run after it: it takes the MainActivity, builds the
 * adapter over that same mlist and starts the request through LoadDataTask with this fragment as
 * the AccessServerInterface. getResponse supplies the request and onReceiveData takes its result.
 * show and onResume refresh the music indicator and reset is_creat_star, and row taps come back
 * through the click callback.
 */
package com.bridalin.streetsnap.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.model.StarsHomeModel;
import com.bridalin.streetsnap.json.request.StarsHomeRequest;
import com.bridalin.streetsnap.json.response.StarsHomeResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.PersonActivity;
import com.bridalin.streetsnap.ui.activity.SearchActivity;
import com.bridalin.streetsnap.ui.activity.StarsInfoActivity;
import com.bridalin.streetsnap.ui.activity.music.MusicServier;
import com.bridalin.streetsnap.ui.adapter.StarAdapter;
import com.bridalin.streetsnap.ui.server.MainService;
import com.bridalin.streetsnap.ui.view.MyScrollController;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the fragment takes its listener through a non-default
 * constructor.
 */
@SuppressLint("ValidFragment")
public class StarsFragment extends BaseFragment implements View.OnClickListener, AccessServerInterface {
	private TextView mTitle;
	private TextView mLine;
	private View view;
	private MainActivity context;
	private ImageView mBack;
	private JsonFactory mJsonFactory;
	private StarAdapter adapter;
	/**
	 * The adapter holds this same list, so it is changed in place and never reassigned.
	 */
	List<StarsHomeModel> mlist = new ArrayList<StarsHomeModel>();
	private ListView mListView;
	/**
	 * Set when a star info screen is started, and cleared again in show and onResume.
	 */
	public boolean is_creat_star = false;
	private ImageView more_bg;
	private RelativeLayout more_pro;
	/**
	 * Receives taps on the stars_more button.
	 */
	onclickmusic3 onclick;

	public StarsFragment(onclickmusic3 onclick) {
		this.onclick = onclick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stars_back:
			// The search screen opens only when UserInfoUtil.getService() returns 1; any other
			// value shows a wait toast instead.
			if (UserInfoUtil.getService() == 1) {
				Intent intent = new Intent(context, SearchActivity.class);
				startActivity(intent);
				context.overridePendingTransition(R.drawable.search_left,
						R.drawable.search_right);
			} else {
				Toast.makeText(context, "正在加载数据库，请稍后。。。",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.stars_more:
			onclick.back();
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with no parent leaves the root without layout params, so the next line gives
		// it match-parent in both directions.
		view = inflater.inflate(R.layout.fragment_stars, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mBack = (ImageView) view.findViewById(R.id.stars_back);
		RelativeLayout mMore = (RelativeLayout) view.findViewById(R.id.stars_more);
		mTitle = (TextView) view.findViewById(R.id.stars_text);
		mLine = (TextView) view.findViewById(R.id.stars_line);
		more_bg = (ImageView) view.findViewById(R.id.stars_more_1);
		more_pro = (RelativeLayout) view.findViewById(R.id.stars_bg_load);
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mListView = (ListView) view.findViewById(R.id.stars_list);
		// The list is filled before the adapter exists, so the adapter built in onActivityCreated
		// starts with four placeholder rows.
		setList();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onClick, the click callback and accessServer all use context, so they rely on this step
		// having run; show checks it for null.
		context = (MainActivity) getActivity();
		setSlidView();
		mJsonFactory = context.mJsonFactory;
		adapter = new StarAdapter(context, mlist, click);
		mListView.setAdapter(adapter);
		ImageUtil.setbg2(context, mLine);
		ImageUtil.setStyle(context, mBack);
		accessServer(HttpURL.CODE_STARS_HOME);
		mTitle.setText("明星");
	}
	
	/**
	 * Reuses the activity's scroll controller, or makes one if there is none, points it at this
	 * fragment's root view and stores it back. The controller then follows whichever fragment
	 * called this last.
	 */
	public void setSlidView() {
		MyScrollController controller = context.getScrollController();
		if (controller == null) {
			controller = new MyScrollController();
		}
		controller.setMapView(view);
		context.setScrollController(controller);
	}

	/**
	 * Sets the height to a third of UserInfoUtil.getWidth(); for example a width of 1080 gives
	 * 360.
	 */
	public void setSize(View view) {
		android.view.ViewGroup.LayoutParams params;
		params = view.getLayoutParams();
		params.height = UserInfoUtil.getWidth() / 3;
		view.setLayoutParams(params);
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, context, this);
	}

	/**
	 * Only CODE_STARS_HOME builds a request; any other number returns null.
	 */
	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		StarsHomeRequest request;

		switch (interfaceNO) {
		case HttpURL.CODE_STARS_HOME:
			request = new StarsHomeRequest();
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_STARS_HOME);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		// Any other result, null included, leaves the list as it is, so the placeholders stay
		// visible.
		if (obj instanceof StarsHomeResponse) {
			StarsHomeResponse response = (StarsHomeResponse) obj;
			// Clearing before addAll replaces the rows instead of stacking them, both on the first
			// load and on each reload from show.
			mlist.clear();
			mlist.addAll(response.data);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void overTime() {
	}

	/**
	 * Adds placeholder models with cate_id 0, 1, 10 and 3, in that order.
	 */
	public void setList() {
		mlist.add(setModel(0));
		mlist.add(setModel(1));
		mlist.add(setModel(10));
		mlist.add(setModel(3));
	}

	public StarsHomeModel setModel(int cate_id) {
		StarsHomeModel model = new StarsHomeModel();
		model.cate_id = cate_id;
		return model;
	}

	public interface onclickmusic3 {
		public void back();
	}

	@Override
	public void show() {
		// Reopens star taps and reloads the list each time the fragment is shown again.
		is_creat_star = false;
		if (context != null) {
			isMusicRun();
			ImageUtil.setbg2(context, mLine);
			ImageUtil.setStyle(context, mBack);
			accessServer(HttpURL.CODE_STARS_HOME);
			setSlidView();
		}
	}

	/**
	 * pos 0 opens a person page keyed by cate_id; any other pos opens star info keyed by id,
	 * guarded by is_creat_star so a double tap starts only one activity.
	 */
	StarAdapter.onStarClick click = new StarAdapter.onStarClick() {
		@Override
		public void back(int pos, int id, int cate_id, String category_name,
				String avatar) {
			if (pos == 0) {
				Intent intent = new Intent(context, PersonActivity.class);
				intent.putExtra("id", cate_id);
				intent.putExtra("category_name", category_name);
				startActivity(intent);
				context.overridePendingTransition(R.drawable.left,
						R.drawable.right);
			} else if (!is_creat_star) {
				is_creat_star = true;
				Intent intent = new Intent(context, StarsInfoActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("avatar", avatar);
				startActivity(intent);
				context.overridePendingTransition(R.drawable.left,
						R.drawable.right);
			} else {
				Toast.makeText(context, "请不要重复点击", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Scans up to 30 running services by class name. If MainService is among them, it stops that
	 * service and ends the scan.
	 */
	public boolean isServiceRun(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if (info.service.getClassName().equals(
					"com.bridalin.streetsnap.ui.server.MainService")) {
				Log.e("com.bridalin.streetsnap.ui.server.MainService", "服务还没停止");
				context.stopService(new Intent(context, MainService.class));
				break;
			}
		}
		return isRunning;
	}

	/**
	 * When MusicServier.is_run is 0, more_bg is shown and more_pro is hidden. Any other value
	 * hides more_bg, keeping its space through INVISIBLE, and shows more_pro.
	 */
	public void isMusicRun() {
		int is_run = MusicServier.is_run;
		if (is_run == 0 ) {
			more_bg.setVisibility(View.VISIBLE);
			more_pro.setVisibility(View.GONE);
		} else {
			more_bg.setVisibility(View.INVISIBLE);
			more_pro.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		isMusicRun();
		// Clearing the flag here re-enables star taps after the user comes back from
		// StarsInfoActivity.
		is_creat_star = false;
	}
}
