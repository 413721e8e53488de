/*
 * Lists the celebrities the current user follows in a grid with pull-to-refresh paging. Each load
 * goes through accessServer and LoadDataTask with CODE_USER_NOTICE, and the request uses the page
 * field. onReceiveData replaces mList for page 1 and appends to it for later pages. onResume and a
 * header pull both reset page to 1, while a footer pull advances it; every response or timeout
 * ends the footer refresh state. Tapping a row opens StarsInfoActivity for that celebrity.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.UserNoticeModel;
import com.bridalin.streetsnap.json.request.UserNoticeRequest;
import com.bridalin.streetsnap.json.response.UserNoticeResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.adapter.MyNoticeAdapter;
import com.bridalin.streetsnap.ui.view.PullToView;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的
 */
public class MyNoticeActivity extends BaseActivity implements View.OnClickListener ,AccessServerInterface,PullToView.OnFooterListener,PullToView.OnHeaderListener{
	private PullToView pullRefreshView;
	/**
	 * Backing list shared with MyNoticeAdapter; grid positions index directly into it.
	 */
	public List<UserNoticeModel> mList=new ArrayList<UserNoticeModel>();
	private MyNoticeAdapter adapter;
	public int page=1;
	private ProgressDialog pd;
	@Override
	public void onClick(View v) {
		tag=0;
		switch (v.getId()) {
		case R.id.title_back: //返回
			onBackPressed();  
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notice); 
		initview();
		setTitleAndBackListener("我关注的",this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		page=1;
		// A new dialog is created on every resume, so pd always refers to the one shown for the
		// latest load.
		pd=new ProgressDialog(MyNoticeActivity.this);
		pd.setMessage("加载中...");
		pd.show();
		accessServer(HttpURL.CODE_USER_NOTICE);
	}
	
	public void initview(){
		pullRefreshView = (PullToView) findViewById(R.id.my_notice_la);
		pullRefreshView.setOnFooterRefreshListener(this);
		pullRefreshView.setOnHeaderRefreshListener(this);
		GridView mGridView = (GridView) findViewById(R.id.my_notice_grid);
		adapter=new MyNoticeAdapter(MyNoticeActivity.this, mList);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MyNoticeActivity.this,StarsInfoActivity.class);
				// Passes the row's celebrity_id and avatar as the extras id and avatar.
				intent.putExtra("id",mList.get(position).celebrity_id);
				intent.putExtra("avatar", mList.get(position).avatar);
				startActivity(intent);
				overridePendingTransition(R.drawable.left, R.drawable.right);
			}
		});
	}
	
	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo,MyNoticeActivity.this,MyNoticeActivity.this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj=null;
		switch (interfaceNO) {
		case HttpURL.CODE_USER_NOTICE: 
			// Asks for the current page with 60 entries per page.
			UserNoticeRequest request=new UserNoticeRequest(UserInfoUtil.getId(), page, 60);
			obj=mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_USER_NOTICE);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if(obj instanceof UserNoticeResponse){
			UserNoticeResponse response=(UserNoticeResponse)obj;
			// Page 1 clears the list so that a reload replaces it. Later pages append, and an
			// empty later page only adds the no-more toast. Example: page 1 brings 60 rows; a
			// footer pull sets page to 2, and its 60 rows are appended for 120 in total.
			if(page!=1){
				if(response.content.size()==0){
					showToast("已经没有关注了！");
				}
			}else{
				mList.clear();
			}
			mList.addAll(response.content);
			adapter.notifyDataSetChanged();
			// Ends the footer spinner even when the response came from a resume or header load.
			pullRefreshView.onFooterRefreshComplete();
		}
	}
	@Override
	public void overTime() {
		pd.dismiss();
		pullRefreshView.onFooterRefreshComplete();
	}
	
	@Override
	protected void onPause() {
		if(tag==1){
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	@Override
	public void onHeader(PullToView view) {
		// Waits one second, then stamps the header with the current time and reloads from page 1.
		// The time is passed to SystemUtil.getTime as seconds since the epoch.
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshView.onHeaderRefreshComplete("今天:" + SystemUtil.getTime(System.currentTimeMillis() / 1000));
				  page=1;
				  accessServer(HttpURL.CODE_USER_NOTICE);
			}
		}, 1000);
	}

	@Override
	public void onFooter(PullToView view) {
		// page is incremented before the request, so getResponse reads the new value.
		page++;
		accessServer(HttpURL.CODE_USER_NOTICE);
	}
	
}
