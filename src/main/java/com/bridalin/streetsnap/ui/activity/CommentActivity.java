/*
 * Lets the user write a comment or a reply on a photo, attach chosen images, and post it to the
 * server. onCreate reads the photo id, a caller tag and an optional name from the intent. A name
 * switches on reply mode: the editor is prefilled and prefixLength is recorded. Commit shows a
 * progress dialog and hands the activity to LoadDataTask; getResponse builds the
 * PhotoCommentRequest, and onReceiveData or overTime handle the outcome. The grid's extra last
 * cell opens ChoosePhotoActivity, whose result is split into list and images.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.PhotoCommentRequest;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.PhotoCommentResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.adapter.CommentAdapter;
import com.bridalin.streetsnap.ui.view.HomeGridView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener,AccessServerInterface {
	private TextView mCommit;
	private EditText mTitle;
	/**
	 * Editor text captured at commit time; it is sent with every space removed.
	 */
	public String content = "";
	public String content2 = "";
	/**
	 * Comma-separated ids from ChoosePhotoActivity's "pic_id" extra, sent as they are.
	 */
	public String images="";
	private boolean isFocus;
	private HomeGridView mGridView;
	int id;
	private CommentAdapter adapter;
	/**
	 * The ids in images split into single entries; this list backs the grid adapter and the image
	 * viewer.
	 */
	public List<String> list = new ArrayList<String>();
	private int activity_tag;
	private ProgressDialog pd;
	private String name;
	/**
	 * Length of the prefilled "回复 name:" prefix, or 0 when not replying.
	 */
	public int prefixLength;
	
	/**
	 * Once the editor holds text, commit gets its active colour and becomes clickable. Clearing
	 * the text does not make it unclickable again, so onClick still checks for empty content.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

			if (StringUtil.isNotEmpty(mTitle.getText().toString())) {

				ImageUtil.setTextColor(CommentActivity.this, mCommit);
				mCommit.setClickable(true);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};

	public void onClick(View v) {
		// Clearing the inherited tag keeps onPause from playing its back_to_up transition after a
		// click here.
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.comment_commit:
			content = mTitle.getText().toString();
			if (StringUtil.isNotEmpty(content)) {
				// In reply mode the prefix itself is not content, so text no longer than it is
				// rejected; with prefixLength 0 any non-empty text passes.
				if (content.length() > prefixLength) {
					if (!isFinishing()) {
						pd.show();
					}
					accessServer(HttpURL.CODE_PHOTO_COMMENT);
				} else {
					if (prefixLength!=0) {
					Toast.makeText(CommentActivity.this, "您还没回复", Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(CommentActivity.this, "您还没评论", Toast.LENGTH_LONG)
						.show();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setTitleAndBackListener("发表评论", this);
		// A "comment" value of 1 makes a successful post open CommentListActivity for the photo;
		// the default 0 just goes back.
		activity_tag = getIntent().getIntExtra("comment", 0);
		id = getIntent().getIntExtra("id", 0);
		name=getIntent().getStringExtra("name");
		initview();
		// For name "Ann": content2 becomes "@Ann:", the editor shows "回复 Ann:" (7 chars), the
		// cursor goes to the end, and prefixLength is 7. The prefix stays inside content when it
		// is sent.
		if (StringUtil.isNotEmpty(name)) {
			content2="@"+name+":";
			mTitle.setText("回复 "+name+":");
			mTitle.setSelection(mTitle.getText().toString().length());
			prefixLength=mTitle.getText().toString().length();
		}
		// Created after initview but before any click, since onClick and the callbacks all use pd.
		pd = new ProgressDialog(this);
		pd.setMessage("发送中...");
	}

	public void initview() {
		mCommit = (TextView) findViewById(R.id.comment_commit);
		mCommit.setOnClickListener(CommentActivity.this);
		ImageUtil.setStyle(CommentActivity.this, mCommit);
		ImageView back = (ImageView) findViewById(R.id.title_back);
		back.setImageResource(R.drawable.btn_back_del);
		mGridView = (HomeGridView) findViewById(R.id.comment_grid);
		adapter=new CommentAdapter(CommentActivity.this,list);
		mGridView.setAdapter(adapter);
		// The adapter shows one cell past the images, at position list.size(). That cell opens
		// ChoosePhotoActivity with the current ids so a selection can be continued; request code 1
		// matches onActivityResult. Any other cell opens the viewer at that index.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == list.size()) {
					Intent intent = new Intent(CommentActivity.this,
							ChoosePhotoActivity.class);
					intent.putExtra("id", CommentActivity.this.id);
					intent.putExtra("image_s", toStrings());
					startActivityForResult(intent, 1);
					overridePendingTransition(R.drawable.left, R.drawable.right);
				} else {
					if (list.size() > 0) {
						Intent intent = new Intent(CommentActivity.this,
								BigImageItemActivity.class);
						intent.putStringArrayListExtra("list",(ArrayList<String>) list);
						intent.putExtra("index", position);
						startActivity(intent);
						overridePendingTransition(R.drawable.left,
								R.drawable.right);
					}

				}
			}
		});
		mTitle = (EditText) findViewById(R.id.comment_text);
		mTitle.addTextChangedListener(mTextWatcher);
		// Commit starts grey and unclickable until the text watcher sees text.
		mCommit.setTextColor(getResources().getColor(R.color.grey));
		mCommit.setClickable(false);
		ImageUtil.setStyle(CommentActivity.this, mCommit);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The delayed run reads isFocus from the field, so after 1.5 s it acts on the latest focus
	 * state: toggle the keyboard if focused, else hide it.
	 */
	public void onFocusChange(View v, boolean hasFocus) {

		isFocus = hasFocus;
		new Handler().postDelayed(new Runnable() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mTitle
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					inputManager.hideSoftInputFromWindow(
							mTitle.getWindowToken(), 0);
				}
			}
		}, 1500);
	}

	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	public Object getResponse(int interfaceNO) {
		Object jsonObject = null;

		switch (interfaceNO) {

		case HttpURL.CODE_PHOTO_COMMENT:
			// Example: "回复 Ann: hi" is sent as "回复Ann:hi" with mention "@Ann:", together with the
			// photo id, user id, image ids and device IP.
			PhotoCommentRequest entity = new PhotoCommentRequest(id,
					UserInfoUtil.getId(), content.replace(" ", ""), content2.replace(" ", ""),
					images, getIP());
			jsonObject = mJsonFactory.getData("https://app.snapserver.example/index200.php?", entity,
					HttpURL.CODE_PHOTO_COMMENT);
			break;

		default:
			break;
		}

		return jsonObject;
	}

	public void onReceiveData(Object result) {
		if (!isFinishing()) {
			pd.dismiss();
		}
		// The success type is tested first; any other BaseResponse only shows its message, if
		// there is one.
		if (result instanceof PhotoCommentResponse) {
			showToast("评论成功");

			// The 1000 ms delay leaves the toast visible before the screen is left.
			mHandler.postDelayed(new Runnable() {

				public void run() {
					if (activity_tag == 1) {
						Intent intent = new Intent(CommentActivity.this,
								CommentListActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
						overridePendingTransition(R.drawable.left,
								R.drawable.right);
						finish();
					} else {
						onBackPressed();
					}
					
				}
				// 延时的时间
			}, 1000);
		}else if (result instanceof BaseResponse) {
			BaseResponse base=(BaseResponse) result;
			if (StringUtil.isNotEmpty(base.message)) {
				Toast.makeText(CommentActivity.this, base.message, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Only the dialog is closed; the typed text stays, so the user can commit again.
	 */
	public void overTime() {
		if (!isFinishing()) {
			pd.dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself hides the keyboard for whatever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);

	}

	/**
	 * Returns "unknown" when Wi-Fi is off; otherwise the Wi-Fi address in dotted form.
	 */
	public String getIP() {
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		String ip="unknown";
		// 检查Wifi状态
		if (wm.isWifiEnabled()) {
			WifiInfo wi = wm.getConnectionInfo();
			// 获取32位整型IP地址
			int ipAdd = wi.getIpAddress();
			// 把整型地址转换成“*.*.*.*”地址
			ip=intToIp(ipAdd);
		}
		return ip;
	}

	/**
	 * The lowest byte comes first: 0x0101A8C0 gives 192.168.1.1.
	 */
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is rebuilt from "pic_id" on each result. "12,34" gives ["12","34"], "12" gives
		// ["12"], and an empty string leaves the list empty.
		if (requestCode == 1 && data != null) {
			list.clear();
			images=data.getStringExtra("pic_id");
			if (images.contains(",")) {
				String[] parts=images.split(",");
				if (parts!=null) {
					for (int i = 0; i < parts.length; i++) {
						list.add(parts[i]);
					}
				}
			}else if (StringUtil.isNotEmpty(images)) {
				list.add(images);
			}
			
			adapter.notifyDataSetChanged();
			Log.e("images",images+"");
		}
	}
	
	/**
	 * Passes the ids only while images are shown, so an empty selection sends "".
	 */
	public String toStrings() {

		if (list.size() != 0) {

			return images;
		}
		return "";

	}
	/**
	 * tag 1 plays the slide-down exit; onClick clears it.
	 */
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_to_up,
					R.drawable.back_to_down);
		}
		super.onPause();
	}
}
