/*
 * Collects feedback text and an optional contact address and submits them to the server. commit
 * reads and trims both inputs into content and contact, refuses empty content, then shows the
 * progress dialog and starts a LoadDataTask with CODE_FEEDBACK and this activity. getResponse
 * builds the request from those stored fields, so commit must set them first. onReceiveData and
 * overTime both close the dialog, and a successful reply also leaves the screen.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.FeedbackRequest;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.FeedbackResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

/**
 * 意见反馈
 * @类名: FeedbackActivity
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {

	private ProgressDialog pd;
	private EditText mContent;
	private EditText mEmail;
	/**
	 * Filled by commit from the trimmed inputs and read by getResponse when the request is built.
	 */
	public String content;
	public String contact;

	@Override
	public void onClick(View v) {
		// tag 0 here means onPause below skips the back-slide transition for navigation started
		// from these clicks.
		tag = 0;
		switch (v.getId()) {
		case R.id.feedback_commit:
			commit();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public void commit() {
		content = mContent.getText().toString().trim();
		contact = mEmail.getText().toString().trim();
		if (StringUtil.isNotEmpty(content)) {
			pd.show();
			accessServer(HttpURL.CODE_FEEDBACK);
		} else {
			showToast("请填写反馈内容");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleAndBackListener("意见反馈", this);
		pd = new ProgressDialog(this);
		pd.setMessage("提交中...");
		initview();
	}

	public void initview() {
		TextView mCommit = (TextView) findViewById(R.id.feedback_commit);
		mCommit.setOnClickListener(this);
		ImageUtil.setStyle(this, mCommit);
		mContent = (EditText) findViewById(R.id.feedback_content);
		mEmail = (EditText) findViewById(R.id.feedback_email);
		// The contact field is prefilled with the stored account email when there is one; the user
		// can still edit or clear it.
		if (StringUtil.isNotEmpty(UserInfoUtil.getEmail())) {
			mEmail.setText(UserInfoUtil.getEmail());
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_FEEDBACK:
			// 34 用POST发送，内容不受地址字符限制
			FeedbackRequest request = new FeedbackRequest(UserInfoUtil.getId(), contact, content,
					"android " + Build.VERSION.RELEASE, Build.MODEL, SystemUtil.getVersion(this));
			// The request bundles the user id, contact, content, an OS string such as "android 9",
			// the device model and the app version.
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_FEEDBACK);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		// The dialog is dismissed before the type checks, so any result, even a null or unexpected
		// object, ends the loading state.
		pd.dismiss();
		// 失败时返回的是公用的BaseResponse，成功才是FeedbackResponse，所以先判断子类
		if (obj instanceof FeedbackResponse) {
			showToast("提交成功，感谢您的反馈");
			onBackPressed();
		} else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			Toast.makeText(FeedbackActivity.this, response.message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void overTime() {
		// A timeout only hides the dialog; the typed text stays so the user can tap submit again.
		pd.dismiss();
	}

	@Override
	protected void onPause() {
		// Only tag 1 plays the back-slide transition; every click handled in onClick sets tag to 0
		// first.
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

}
