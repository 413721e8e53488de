/*
 * Shows the current user's liked photos in a grid and reloads them from the server every time the
 * screen resumes. onResume shows a progress dialog and passes CODE_MY_LOVE to accessServer, which
 * hands this activity to LoadDataTask. As the AccessServerInterface, the activity builds each
 * request in getResponse and gets the result in onReceiveData, or a call to overTime on timeout.
 * mList is the same object the adapter displays, so every change to it is followed by
 * notifyDataSetChanged.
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
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.json.model.UserLoveModel;
import com.bridalin.streetsnap.json.request.MyLoveRequest;
import com.bridalin.streetsnap.json.request.UserLoveRequest;
import com.bridalin.streetsnap.json.response.MyCollectResponse;
import com.bridalin.streetsnap.json.response.MyLoveResponse;
import com.bridalin.streetsnap.json.response.UserLoveResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.adapter.MyLoveAdapter;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的
 */
public class MyLoveActivity extends BaseActivity implements View.OnClickListener ,AccessServerInterface{
	private ProgressDialog pd;
	/**
	 * Page number sent only with the CODE_USER_LOVE request; onResume resets it to 1.
	 */
	public int page=1;
	/**
	 * The adapter holds this same list object, so it is changed in place and must never be
	 * reassigned.
	 */
	public List<UserLoveModel> mList=new ArrayList<UserLoveModel>();
	private MyLoveAdapter adapter;
	@Override
	public void onClick(View v) {
		// Clearing tag makes onPause skip the back_left/back_right transition when the title back
		// button is used.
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
		setContentView(R.layout.activity_my_love); 
		initview();
		setTitleAndBackListener("我喜欢的",this);
		// The dialog is built here because onCreate always runs before onResume, which then shows
		// this same dialog on every return.
		pd=new ProgressDialog(MyLoveActivity.this);
		pd.setMessage("加载中...");
	}
	@Override
	protected void onResume() {
		super.onResume();
	    pd.show();
	    page=1;
		accessServer(HttpURL.CODE_MY_LOVE);
	}
	
	public void initview(){
		GridView mGridView = (GridView) findViewById(R.id.my_love_grid);
		adapter=new MyLoveAdapter(MyLoveActivity.this, mList);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
	}
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		
		  @Override public void onItemClick(AdapterView<?> arg0, View arg1,
		  final int arg2, long arg3) {
		  Intent intent=new Intent(MyLoveActivity.this,PhotoInfoActivity.class);
		  // Grid position, which equals the index in mList because the adapter is backed by that
		  // list.
		  intent.putExtra("index", arg2);
		  intent.putExtra("type", 1);
		  startActivity(intent);
		  overridePendingTransition(R.drawable.left, R.drawable.right);
		  }
		 };

	
	
	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo,MyLoveActivity.this,MyLoveActivity.this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj=null;
		switch (interfaceNO) {
		case HttpURL.CODE_USER_LOVE: 
			// Requests the given page for the current user id, with 60 items per page.
			UserLoveRequest request=new UserLoveRequest(UserInfoUtil.getId(), page, 60);
			obj=mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_USER_LOVE);
			break;
		case HttpURL.CODE_MY_LOVE: 
			MyLoveRequest request1=new MyLoveRequest(UserInfoUtil.getId());
			obj=mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request1, HttpURL.CODE_MY_LOVE);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if(obj instanceof UserLoveResponse){
			UserLoveResponse response=(UserLoveResponse)obj;
			// Appends without clearing, so successive UserLoveResponse pages accumulate in the
			// grid.
			mList.addAll(response.content);
			adapter.notifyDataSetChanged();
		}else if(obj instanceof MyCollectResponse){
			MyCollectResponse response=(MyCollectResponse)obj;
			if(response.content!=null){
			   // Collect and love responses replace the list: it is cleared before setModel
			   // refills it, and a null content leaves the current rows untouched.
			   mList.clear();
			   setModel(response.content);
			}
		}else if(obj instanceof MyLoveResponse){
			MyLoveResponse response=(MyLoveResponse)obj;
			if(response.content!=null){
				   mList.clear();
				   setModel(response.content);
			}
		}
	}
	
	/**
	 * 将返回的照片列表转换后加入到mList
	 * @param obj 照片列表
	 */
	public void setModel(List<PhotoInfosModel> obj){
		// Copies only pic_id, the two picture fields and title from each photo into a new
		// UserLoveModel, then refreshes the adapter once after the loop.
		for (int i = 0; i < obj.size(); i++) {
			 UserLoveModel model=new UserLoveModel();
			 model.pic_id=obj.get(i).pic_id;
			 model.pic_biaoqing=obj.get(i).pic_biaoqing;
			 model.pic_gaoqing=obj.get(i).pic_gaoqing;
			 model.title=obj.get(i).title;
			 mList.add(model);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void overTime() {
		// On timeout only the dialog is closed; mList keeps whatever it already held.
		pd.dismiss();
	}
	@Override
	protected void onPause() {
		if(tag==1){
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}
	
}
