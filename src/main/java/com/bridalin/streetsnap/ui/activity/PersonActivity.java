/*
 * Shows the stars of one category as an expandable list grouped by each entry's pinyin, with a
 * sidebar bound to the list. onCreate reads the category id, shows a progress dialog and starts a
 * LoadDataTask, which calls getResponse for the request and onReceiveData with the result. Each
 * non-empty page is grouped into mGroud and mChildren, the adapter is created or refreshed, and
 * the next page is requested. Tapping a child opens StarsInfoActivity with that star's id and
 * avatar.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.StarsListModel;
import com.bridalin.streetsnap.json.request.StarsListRequest;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.StarsListResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.adapter.ContactAdapter;
import com.bridalin.streetsnap.ui.adapter.PersonsAdapter;
import com.bridalin.streetsnap.ui.view.ExpendListView;
import com.bridalin.streetsnap.ui.view.Sidebar;
import com.bridalin.streetsnap.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface {
	private ExpendListView mListView;
	/**
	 * Page number sent in each request; onReceiveData raises it after every non-empty page.
	 */
	public int page = 1;
	public int count = 500;
	public int id;
	private PersonsAdapter pAdapter;
	private TextView mNotice;
	private Sidebar sidebar;
	private ProgressDialog pd;
	/**
	 * Holds only the most recent page, because onReceiveData clears it before adding each page.
	 */
	public List<StarsListModel> mList = new ArrayList<StarsListModel>();
	/**
	 * Group titles; index i here always pairs with mChildren.get(i), and the adapter reads both
	 * lists.
	 */
	public List<String> mGroud = new ArrayList<String>();
	public List<List<StarsListModel>> mChildren = new ArrayList<List<StarsListModel>>();;
	private ContactAdapter adapter;

	@Override
	public void onClick(View v) {
		// Resets the inherited tag so that onPause plays the back transition only when tag is
		// still 1.
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		// With no "id" extra, category 0 is requested.
		id = getIntent().getIntExtra("id", 0);
		if (StringUtil.isNotEmpty(getIntent().getStringExtra("category_name"))) {
			setTitleAndBackListener(getIntent().getStringExtra("category_name"), this);
		} else {
			setTitleAndBackListener("明星列表", this);
		}
		Log.e("id", id + "明星的ID");
		pd = new ProgressDialog(this);
		pd.setMessage("加载中");
		initview();
		pd.show();
		accessServer(HttpURL.CODE_STARS_LIST);
	}

	public void initview() {
		mListView = (ExpendListView) findViewById(R.id.person_list);
		mNotice = (TextView) findViewById(R.id.person_notice);
		mListView.setOnChildClickListener(listener);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNo) {
		Object object = null;
		switch (interfaceNo) {
		case HttpURL.CODE_STARS_LIST:
			// Sends category id, current page and a page size of 500; any other interface number
			// gives a null result.
			StarsListRequest starsListRequest = new StarsListRequest(id, page, count);
			object = mJsonFactory.getData("https://api.streetsnap.example/index200.php?", starsListRequest, HttpURL.CODE_STARS_LIST);
			break;
		}
		return object;
	}

	@Override
	public void onReceiveData(Object response) {
		pd.dismiss();
		if (response instanceof StarsListResponse) {
			StarsListResponse starsListResponse = (StarsListResponse) response;
			// An empty page ends the paging chain, because no further request is made.
			if (starsListResponse.data.size() != 0) {
				mList.clear();
				mList.addAll(starsListResponse.data);
				setList();
				// The header view is added only once, when the adapter is first created; later
				// pages reuse the same adapter over the shared lists.
				if (pAdapter == null) {
				    mListView.setHeaderView(getLayoutInflater().inflate(R.layout.layout_title_person, mListView, false));
					pAdapter = new PersonsAdapter(this, mListView, mGroud, mChildren,
							sidebar);
					mListView.setAdapter(pAdapter);
				}
				 // Every group is expanded again after each page, so newly added groups also open.
				 for (int i = 0; i < mGroud.size(); i++) {
			            mListView.expandGroup(i);
			        }
				mListView.setVisibility(View.VISIBLE);

				sidebar.setListView(mListView,pAdapter);
				pAdapter.notifyDataSetChanged();
				// keep requesting the next page until an empty one arrives
				page++;
				accessServer(HttpURL.CODE_STARS_LIST);
			}
		} else if (response instanceof BaseResponse) {
			BaseResponse baseResponse = (BaseResponse) response;
			showToast(baseResponse.message);
		}
	}

	@Override
	public void overTime() {
		pd.dismiss();
	}

	/**
	 * Consumes the tap by returning true; the group and child positions index mChildren directly.
	 */
	ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
				int childPosition, long id) {
			Intent intent = new Intent(PersonActivity.this,
					StarsInfoActivity.class);
			intent.putExtra("id", mChildren.get(groupPosition).get(childPosition).id);
			intent.putExtra("avatar", mChildren.get(groupPosition).get(childPosition).avatar_url);
			startActivity(intent);
			overridePendingTransition(R.drawable.left, R.drawable.right);
			return true;
		}
	};

	/**
	 * Appends each model of the current page to the group of its pinyin, so entries from later
	 * pages join groups created by earlier pages.
	 */
	public void setList() {
		for (int i = 0; i < mList.size(); i++) {
			int position = addGroud(mList.get(i).pinyin);
			if (position >= 0) {
				addChirdern(mList.get(i), position);
			}
		}
	}

	/**
	 * Returns the index of an existing group with this name, or appends a new group at the end and
	 * returns its index. Example: with ["A","B"], "C" fails at i=0 and i=1, is added, and 2 is
	 * returned. A non-null name is needed once any group exists, because of name.equals.
	 */
	public int addGroud(String name) {
		if (mGroud.size() == 0) {
			mGroud.add(name);
			List<StarsListModel> list = new ArrayList<StarsListModel>();
			mChildren.add(list);
			return 0;
		}
		for (int i = 0; i < mGroud.size(); i++) {
			if (name.equals(mGroud.get(i))) {
				return i;
			} else if (i == mGroud.size() - 1) {
				mGroud.add(name);
				List<StarsListModel> list = new ArrayList<StarsListModel>();
				mChildren.add(list);
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * The position must come from addGroud so that the matching child list already exists.
	 */
	public void addChirdern(StarsListModel model, int postion) {
		mChildren.get(postion).add(model);
	}

	@Override
	protected void onPause() {
		if(tag==1){
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}	
		super.onPause();
	}
}
