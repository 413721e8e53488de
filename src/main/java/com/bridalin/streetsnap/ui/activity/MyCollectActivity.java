package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.json.model.StarsModel;
import com.bridalin.streetsnap.json.model.UserCollectModel;
import com.bridalin.streetsnap.json.request.UserCollectRequest;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.UserCollectResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.adapter.MyCollectsAdapter;
import com.bridalin.streetsnap.ui.view.ExpendListView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：按明星分组，每组一格照片墙；点照片由MyCollects1Adapter打开PhotoInfoActivity(type 3)
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {
	private ProgressDialog pd;
	public int page = 1, count = 60;
	/** 已取到的全部收藏，按返回顺序 */
	public List<UserCollectModel> mList = new ArrayList<UserCollectModel>();
	/** 按明星分的组，adapter一直用这个列表 */
	public List<StarsModel> mGroup = new ArrayList<StarsModel>();
	private MyCollectsAdapter adapter;
	private ExpendListView mListView;
	private TextView mMore;
	private TextView mNotice;
	public boolean is_load = true;

	@Override
	public void onClick(View v) {
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back: //返回
			onBackPressed();
			break;
		case R.id.my_collect_more: //加载更多
			if (is_load) {
				is_load = false;
				page++;
				pd.show();
				accessServer(27);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		initview();
		setTitleAndBackListener("我的收藏", this);
		pd = new ProgressDialog(MyCollectActivity.this);
		pd.setMessage("加载中...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回来都从第1页重新取，照片页里取消的收藏就不再显示
		pd.show();
		page = 1;
		is_load = false;
		accessServer(27);
	}

	public void initview() {
		mListView = (ExpendListView) findViewById(R.id.life_expandableListView);
		mMore = (TextView) findViewById(R.id.my_collect_more);
		mMore.setOnClickListener(this);
		ImageUtil.setTextColor(this, mMore);
		mNotice = (TextView) findViewById(R.id.my_collect_notice);
		mListView.setHeaderView(getLayoutInflater().inflate(R.layout.item_my_collects, mListView, false));
		adapter = new MyCollectsAdapter(MyCollectActivity.this, mGroup, mListView);
		mListView.setAdapter(adapter);
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, MyCollectActivity.this, (AccessServerInterface) MyCollectActivity.this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 27:
			UserCollectRequest request = new UserCollectRequest(UserInfoUtil.getId(), page, count);
			obj = mJsonFactory.getData("http://app.streetsnap.example/index200.php?", request, 27);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		is_load = true;
		if (obj instanceof UserCollectResponse) {
			UserCollectResponse response = (UserCollectResponse) obj;
			if (page == 1) {
				mList.clear();
			}
			int size = 0;
			if (response.content != null) {
				size = response.content.size();
				mList.addAll(response.content);
			}
			if (size == 0 && page > 1) {
				page--;
				showToast("没有更多收藏了");
			}
			// 这一页满了才可能还有下一页
			mMore.setVisibility(size >= count ? View.VISIBLE : View.GONE);
			setGroup();
		} else if (obj instanceof BaseResponse) {
			if (page > 1) {
				page--;
			}
			showToast(((BaseResponse) obj).message);
		}
	}

	/**
	 * 把收藏按明星(starid)分组，每组的照片转成PhotoInfoActivity用的PhotoInfosModel
	 */
	public void setGroup() {
		mGroup.clear();
		for (int i = 0; i < mList.size(); i++) {
			UserCollectModel item = mList.get(i);
			String stars_id = String.valueOf(item.starid);
			StarsModel group = null;
			for (int j = 0; j < mGroup.size(); j++) {
				if (mGroup.get(j).stars_id.equals(stars_id)) {
					group = mGroup.get(j);
					break;
				}
			}
			if (group == null) {
				group = new StarsModel();
				group.stars_id = stars_id;
				group.name_ch = item.starid == 0 && !StringUtil.isNotEmpty(item.name_ch) ? "其他" : item.name_ch;
				group.name_en = item.name_en;
				group.avatar_url = item.avatar;
				group.mlist = new ArrayList<PhotoInfosModel>();
				mGroup.add(group);
			}
			group.mlist.add(toPhoto(item));
			group.num = group.mlist.size();
		}
		adapter.notifyDataSetChanged();
		// 每组只有一行照片墙，全部展开
		for (int i = 0; i < mGroup.size(); i++) {
			mListView.expandGroup(i);
		}
		mNotice.setVisibility(mGroup.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public PhotoInfosModel toPhoto(UserCollectModel item) {
		PhotoInfosModel model = new PhotoInfosModel();
		model.pic_id = item.pic_id;
		model.id = item.pic_id;
		model.article_id = StringUtil.toInt(item.article_id);
		model.title = item.title;
		model.pic_biaoqing = item.pic_biaoqing;
		model.pic_gaoqing = item.pic_gaoqing;
		model.name_ch = item.name_ch;
		model.name_en = item.name_en;
		model.avatar = item.avatar;
		// starid为0表示没有对应的明星，照片页不显示明星入口
		model.starid = item.starid == 0 ? "" : String.valueOf(item.starid);
		model.collec_panduan = 1;
		return model;
	}

	@Override
	public void overTime() {
		pd.dismiss();
		if (!is_load && page > 1) {
			page--;
		}
		is_load = true;
	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

}
