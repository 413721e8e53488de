/*
 * Photo picker for one album, capped at nine selections. The intent supplies the album id and a
 * comma-separated string of already chosen image addresses. onCreate shows a progress dialog and
 * starts a LoadDataTask, whose getResponse fetches the album's photos through the JsonFactory.
 * onReceiveData appends the photos, marks those matching a preselected address and updates the
 * count badge. Grid taps toggle is_open on each model, and the back button returns the selected
 * addresses as the pic_id extra with result code 1.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.json.request.PhotoInfosRequest;
import com.bridalin.streetsnap.json.response.PhotoInfosResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.adapter.ChooseAdapter;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片界面
 * 
 */
public class ChoosePhotoActivity extends BaseActivity implements
		View.OnClickListener, AccessServerInterface {
	private ChooseAdapter adapter;
	private ImageView mMore;
	public List<PhotoInfosModel> mList = new ArrayList<PhotoInfosModel>();
	private int id;// （相册id）
	private ProgressDialog pd;

	@Override
	public void onClick(View arg0) {
		tag = 0;
		switch (arg0.getId()) {
		case R.id.title_back:
			// The result is set once the album has loaded, with the selected addresses joined by
			// commas; empty when every photo was deselected.
			if (mList.size() > 0) {
				Intent data = new Intent();
				data.putExtra("pic_id", getSelectedUrls());
				setResult(1, data);
			}
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_choose);
		setTitleAndBackListener("", this);
		initview();
		// id must be set before accessServer, because getResponse builds the request from it. It
		// is 0 when the extra is missing.
		id = getIntent().getIntExtra("id", 0);
		pd = new ProgressDialog(this);
		pd.setMessage("加载中...");
		pd.show();
		// The task calls getResponse on a worker thread, then calls onReceiveData or overTime on
		// the main thread; both dismiss pd.
		accessServer(MSG_PASS_DATA);

	}

	public void initview() {
		mMore = (ImageView) findViewById(R.id.choose_more);
		GridView mGridview = (GridView) findViewById(R.id.choose_grid);
		String images = getIntent().getStringExtra("image_s");
		getList(images);
		adapter = new ChooseAdapter(this, mList);
		mGridview.setAdapter(adapter);
		mGridview.setOnItemClickListener(listener);
	}

	/**
	 * gridview点击监听器
	 */
	android.widget.AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Below nine selected, any tap toggles. At exactly nine, only deselecting is allowed.
			// Above nine, which preselection from the intent can cause, every tap only warns.
			// Example: with nine selected, tapping an unselected photo shows the toast and changes
			// nothing.
			if (getSelectedCount() < 9) {
				if (mList.get(arg2).is_open) {
					mList.get(arg2).is_open = false;
				} else {
					mList.get(arg2).is_open = true;
				}
				setImageNum(getSelectedCount());
				adapter.notifyDataSetChanged();
			} else if (getSelectedCount() == 9) {
				if (mList.get(arg2).is_open) {
					mList.get(arg2).is_open = false;
					setImageNum(getSelectedCount());
					adapter.notifyDataSetChanged();
				} else {
					showToast("您选择的图片超出九张");
				}
			} else {
				showToast("您选择的图片超出九张");
			}
		}
	};

	/**
	 * 接口
	 * 
	 * @param interfaceNo
	 */
	@Override
	public void accessServer(int interfaceNo) {
		// The arguments follow LoadDataTask's expected order: interface number, Context, then
		// callback.
		new LoadDataTask().execute(interfaceNo, this, this);

	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case MSG_PASS_DATA:// 相册详情
			PhotoInfosRequest request = new PhotoInfosRequest(id, UserInfoUtil.getId(), "");
			obj = mJsonFactory.getData("https://app.photo-service.example/index200.php?", request, MSG_PASS_DATA);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		// Any other result, including null from an unknown interface number, is ignored; the
		// dialog has already been dismissed.
		if (obj instanceof PhotoInfosResponse) {
			PhotoInfosResponse response = (PhotoInfosResponse) obj;
			mList.addAll(response.tuji);
			// setList must run after the photos arrive, because it matches them against the
			// preselected addresses.
			setList();
			adapter.notifyDataSetChanged();
			// More than nine can be marked when the intent preselected over nine matching
			// addresses; the badge is then left unchanged.
			if (getSelectedCount() <= 9) {
				setImageNum(getSelectedCount());
				adapter.notifyDataSetChanged();
			} else {
				showToast("您选择的图片超出九张");
			}
		}

	}

	@Override
	public void overTime() {
		pd.dismiss();
	}

	/**
	 * Preselected image addresses, filled by getList from the image_s extra and read only by
	 * setList.
	 */
	List<String> list = new ArrayList<String>();

	/**
	 * 获取传来的图片信息
	 * 
	 * @param images
	 */
	public void getList(String images) {
		if (StringUtil.isNotEmpty(images)) {
			Log.e("main", images);
			// Example: "a,b" adds a and b, while "a" alone is added whole; an empty or missing
			// extra adds nothing.
			if (images.contains(",")) {
				String[] parts = images.split(",");
				if (parts != null) {
					for (int i = 0; i < parts.length; i++) {
						list.add(parts[i]);
					}
				}
			} else {
				list.add(images);
			}
		}

	}

	public void setList() {
		if (mList.size() > 0 && list.size() > 0) {
			// Marks each photo whose pic_gaoqing equals any preselected address. It never clears a
			// mark.
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if (mList.get(i).pic_gaoqing.equals(list.get(j))) {
						mList.get(i).is_open = true;
					}
				}
			}
		}
	}

	/**
	 * 拼接已选中照片的地址
	 * 
	 * @return 以逗号分隔的已选中照片地址
	 */
	public String getSelectedUrls() {
		StringBuffer sp = new StringBuffer();
		if (mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).is_open) {
					// Commas go only between entries: selected photos a, b and c give "a,b,c", and
					// no selection gives an empty string.
					if (sp.toString() == null || sp.toString().equals("")) {
						sp.append(mList.get(i).pic_gaoqing);
					} else {
						sp.append("," + mList.get(i).pic_gaoqing);
					}
				}
			}
		}
		return sp.toString();
	}

	public int getSelectedCount() {
		// The count is rebuilt by scanning mList on every call, so it always reflects the current
		// is_open flags.
		int num = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).is_open == true) {
				num = num + 1;
			}

		}
		return num;
	}

	public void setImageNum(int num) {
		// Counts 0 to 9 each pick a badge drawable; any other count leaves the current image.
		switch (num) {
		case 0:
			mMore.setImageResource(R.drawable.btn_nine_up);
			break;
		case 1:
			mMore.setImageResource(R.drawable.btn_choose_num1);
			break;
		case 2:
			mMore.setImageResource(R.drawable.btn_choose_num2);
			break;
		case 3:
			mMore.setImageResource(R.drawable.btn_choose_num3);
			break;
		case 4:
			mMore.setImageResource(R.drawable.btn_choose_num4);
			break;
		case 5:
			mMore.setImageResource(R.drawable.btn_choose_num5);
			break;
		case 6:
			mMore.setImageResource(R.drawable.btn_choose_num6);
			break;
		case 7:
			mMore.setImageResource(R.drawable.btn_choose_num7);
			break;
		case 8:
			mMore.setImageResource(R.drawable.btn_choose_num8);
			break;
		case 9:
			mMore.setImageResource(R.drawable.btn_choose_num9);
			break;
		default:
			break;
		}

	}
	 @Override
		protected void onPause() {
		 // As in the other screens, the back transition runs only when tag was set to 1 by
		 // onBackPressed.
		 if(tag ==1){
			 overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		 }
		    	super.onPause();
		
		}
}
