/*
 * Shows the user's collected photos either as a flat grid or grouped by star in an expandable
 * list, toggled by the header button. Each onResume reloads the collection through LoadDataTask
 * with CODE_MY_COLLECT, and onReceiveData rebuilds both mList (grid models) and mGroup (per-star
 * groups) from the same photo list. The two adapters are created once over these same list
 * objects, so the lists are cleared and refilled in place and then notified, never replaced.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.json.model.StarsModel;
import com.bridalin.streetsnap.json.model.UserLoveModel;
import com.bridalin.streetsnap.json.request.MyCollectRequest;
import com.bridalin.streetsnap.json.response.MyCollectResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.adapter.MyCollectsAdapter;
import com.bridalin.streetsnap.ui.adapter.MyLoveAdapter;
import com.bridalin.streetsnap.ui.view.ExpendListView;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的：宫格显示全部收藏(点图打开PhotoInfoActivity type 2)，或按明星分组(MyCollects1Adapter打开type 3)
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {
	private ProgressDialog pd;
	/**
	 * Shared by reference with MyLoveAdapter; assigning a new list here would detach it from the
	 * grid.
	 */
	public List<UserLoveModel> mList = new ArrayList<UserLoveModel>();
	/**
	 * Shared with MyCollectsAdapter the same way, holding one StarsModel per distinct star id.
	 */
	public List<StarsModel> mGroup = new ArrayList<StarsModel>();
	private MyLoveAdapter adapter;
	private MyCollectsAdapter groupAdapter;
	private GridView mGridView;
	private ExpendListView mListView;
	private TextView mMore;
	/** true 按明星分组显示 */
	public boolean is_list;

	@Override
	public void onClick(View v) {
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back: //返回
			onBackPressed();
			break;
		case R.id.my_collect_more: //宫格/分组切换
			// The flag is flipped before setMode so visibility and the button label follow the new
			// mode; no data is reloaded.
			is_list = !is_list;
			setMode();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		initview();
		setTitleAndBackListener("我收藏的", this);
		pd = new ProgressDialog(MyCollectActivity.this);
		pd.setMessage("加载中...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only after creation, so the collection is
		// refreshed each time the screen reappears.
		pd.show();
		accessServer(HttpURL.CODE_MY_COLLECT);
	}

	public void initview() {
		mGridView = (GridView) findViewById(R.id.my_collect_grid);
		adapter = new MyLoveAdapter(MyCollectActivity.this, mList);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
		mListView = (ExpendListView) findViewById(R.id.life_expandableListView);
		mListView.setHeaderView(getLayoutInflater().inflate(R.layout.item_my_collects, mListView, false));
		groupAdapter = new MyCollectsAdapter(MyCollectActivity.this, mGroup, mListView);
		mListView.setAdapter(groupAdapter);
		mMore = (TextView) findViewById(R.id.my_collect_more);
		mMore.setOnClickListener(this);
		// Applies the starting mode; is_list starts false, so the grid shows first and the button
		// offers grouping.
		setMode();
	}

	public void setMode() {
		mGridView.setVisibility(is_list ? View.GONE : View.VISIBLE);
		mListView.setVisibility(is_list ? View.VISIBLE : View.GONE);
		// The button label names the mode a tap would switch to.
		mMore.setText(is_list ? "宫格" : "分组");
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent(MyCollectActivity.this, PhotoInfoActivity.class);
			// The index is the tapped grid position, which follows the order of mList and of the
			// server's content list.
			intent.putExtra("index", arg2);
			intent.putExtra("type", 2);
			startActivity(intent);
			overridePendingTransition(R.drawable.left, R.drawable.right);
		}
	};

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, MyCollectActivity.this, MyCollectActivity.this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_MY_COLLECT:
			MyCollectRequest request = new MyCollectRequest(UserInfoUtil.getId());
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_MY_COLLECT);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if (obj instanceof MyCollectResponse) {
			MyCollectResponse response = (MyCollectResponse) obj;
			// A null content list keeps what was shown before; an empty list clears both views.
			if (response.content != null) {
				// setModel only appends, so the grid list is cleared here; setGroup clears its own
				// list.
				mList.clear();
				setModel(response.content);
				setGroup(response.content);
			}
		}
	}

	/**
	 * 照片列表转成宫格用的UserLoveModel
	 */
	public void setModel(List<PhotoInfosModel> obj) {
		// Copies only the id, the two image URLs and the title, which is all the grid model is
		// given.
		for (int i = 0; i < obj.size(); i++) {
			UserLoveModel model = new UserLoveModel();
			model.pic_id = obj.get(i).pic_id;
			model.pic_biaoqing = obj.get(i).pic_biaoqing;
			model.pic_gaoqing = obj.get(i).pic_gaoqing;
			model.title = obj.get(i).title;
			mList.add(model);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 照片按明星(starid)分组，每组一格照片墙，全部展开
	 */
	public void setGroup(List<PhotoInfosModel> obj) {
		mGroup.clear();
		for (int i = 0; i < obj.size(); i++) {
			PhotoInfosModel item = obj.get(i);
			// A null star id is mapped to the empty string so it can be compared and all such
			// photos share one group.
			String stars_id = item.starid == null ? "" : item.starid;
			StarsModel group = null;
			// Linear search over existing groups; ids are unique in mGroup, so at most one
			// matches.
			for (int j = 0; j < mGroup.size(); j++) {
				if (mGroup.get(j).stars_id.equals(stars_id)) {
					group = mGroup.get(j);
				}
			}
			// Groups appear in the order their star first occurs. Example: star ids 7, 3, 7, null
			// give groups 7 (2 photos), 3 (1) and the empty id (1).
			if (group == null) {
				group = new StarsModel();
				group.stars_id = stars_id;
				group.name_ch = item.name_ch;
				group.name_en = item.name_en;
				group.avatar_url = item.avatar;
				group.mlist = new ArrayList<PhotoInfosModel>();
				mGroup.add(group);
			}
			group.mlist.add(item);
			// num is rewritten after each add so it always equals the group's photo count.
			group.num = group.mlist.size();
		}
		groupAdapter.notifyDataSetChanged();
		// Groups are expanded only after the adapter is notified, so the list already knows how
		// many groups exist.
		for (int i = 0; i < mGroup.size(); i++) {
			mListView.expandGroup(i);
		}
	}

	@Override
	public void overTime() {
		// A timeout only hides the dialog; both lists keep their previous contents.
		pd.dismiss();
	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

}
