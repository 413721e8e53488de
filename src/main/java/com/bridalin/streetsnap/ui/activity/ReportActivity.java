/*
 * Lets the user pick one reason from a fixed list and report the comment whose id came in the
 * intent. The submit text stays grey and unclickable until a row is tapped, and tapping a row
 * records its position in the adapter. Submitting needs a nonzero user id. It shows a progress
 * dialog and passes CODE_SAVE to LoadDataTask, with getResponse building a SaveRequest for that
 * number. onReceiveData or overTime then closes the dialog.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.SaveRequest;
import com.bridalin.streetsnap.json.response.SaveResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.adapter.ReportAdapter;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface {
	private ListView mListView;
	private TextView mCommit;
	public List<String> mList = new ArrayList<String>();
	private ReportAdapter adapter;
	/**
	 * Read from the "comment_id" extra, 0 when the extra is absent.
	 */
	public int comment_id;
	private ProgressDialog pd;

	@Override
	public void onClick(View v) {
		// Clearing tag here means onPause skips the back transition when the activity is left
		// through a button on this screen.
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;

		case R.id.report_commit:
			// A zero id opens AccountActivity with the up/down transition instead of sending the
			// report.
			if (UserInfoUtil.getId() != 0) {
				pd.show();
				accessServer(HttpURL.CODE_SAVE);
			} else {
				Intent intent = new Intent(this, AccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.drawable.to_up,
						R.drawable.to_down);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setTitleAndBackListener("举报", this);
		pd = new ProgressDialog(this);
		pd.setMessage("发表中...");
		mListView = (ListView) findViewById(R.id.report_list);
		mCommit = (TextView) findViewById(R.id.report_commit);
		mCommit.setTextColor(Color.parseColor("#e6e6e6"));
		mCommit.setOnClickListener(this);
		// Must follow setOnClickListener, which makes the view clickable again, so the order keeps
		// submit disabled until a row is chosen.
		mCommit.setClickable(false);
		comment_id = getIntent().getIntExtra("comment_id", 0);
		addList();
		adapter = new ReportAdapter(this, mList);
		mListView.setOnItemClickListener(listener);
		mListView.setAdapter(adapter);
	}

	/**
	 * Row order fixes each reason's position, and that position plus one is what gets sent.
	 */
	public void addList() {
		mList.add("垃圾广告");
		mList.add("淫秽色情");
		mList.add("虚假信息");
		mList.add("人身攻击");
		mList.add("第三内容");
		mList.add("其他");
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The adapter keeps the chosen position, later read as adapter.index when the request
			// is built.
			adapter.setIndex(arg2);
			mCommit.setClickable(true);
			mCommit.setTextColor(getResources().getColor(R.color.btn_text));
			Log.e("main", arg2 + "");
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		String url = "https://app.service.example/index200.php?";
		switch (interfaceNO) {
		case HttpURL.CODE_SAVE:
			SaveRequest request = new SaveRequest(UserInfoUtil.getId(),
					comment_id, adapter.index + 1);
			obj = mJsonFactory.getData(url, request, HttpURL.CODE_SAVE);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		// The dialog closes on any result, but only a SaveResponse shows the success toast.
		pd.dismiss();
		if (obj instanceof SaveResponse) {
			showToast("举报成功");
		}
	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	@Override
	public void overTime() {
		// A timeout just closes the dialog without telling the user.
		pd.dismiss();
	}
}
