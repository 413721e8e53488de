/*
 * Lets a logged-in user change the password. commit validates the three inputs and stores oldpwd
 * and newpwd, then shows the dialog and starts LoadDataTask with CODE_AMEND_PWD; getResponse
 * builds the request from the stored user id and those fields. onReceiveData closes the dialog,
 * goes back on success, and on failure clears the old-password field for another try.
 */
package com.bridalin.streetsnap.ui.activity.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.AmendPwdRequest;
import com.bridalin.streetsnap.json.response.AmendPwdResponse;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

/**
 * 修改密码
 * @类名: AmendPwdActivity
 */
public class AmendPwdActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {

	private ProgressDialog pd;
	private EditText mOld;
	private EditText mNew;
	private EditText mNew2;
	public String oldpwd;
	public String newpwd;

	@Override
	public void onClick(View v) {
		tag = 0;
		switch (v.getId()) {
		case R.id.amend_commit:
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
		// Passwords are taken as typed, without trimming, so spaces count toward length and
		// matching.
		oldpwd = mOld.getText().toString();
		newpwd = mNew.getText().toString();
		String newpwd2 = mNew2.getText().toString();
		// Checks stop at the first failure: any empty field, then a new length outside 6 to 20,
		// then a mismatch. Example: new "abc12" has 5 characters and is rejected before matching
		// is checked; the old password gets no length check.
		if (!StringUtil.isNotEmpty(oldpwd) || !StringUtil.isNotEmpty(newpwd)
				|| !StringUtil.isNotEmpty(newpwd2)) {
			showToast("密码不能为空");
		} else if (newpwd.length() < 6 || newpwd.length() > 20) {
			showToast("6-20位密码 请重新输入");
		} else if (!newpwd.equals(newpwd2)) {
			showToast("两次输入的新密码不一致");
			// Only the confirmation is cleared on mismatch; the first new password is kept.
			mNew2.setText("");
		} else {
			pd.show();
			accessServer(HttpURL.CODE_AMEND_PWD);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amend_pwd);
		setTitleAndBackListener("修改密码", this);
		pd = new ProgressDialog(this);
		pd.setMessage("提交中...");
		initview();
	}

	public void initview() {
		TextView mCommit = (TextView) findViewById(R.id.amend_commit);
		mCommit.setOnClickListener(this);
		ImageUtil.setStyle(this, mCommit);
		mOld = (EditText) findViewById(R.id.amend_pwd_old);
		mNew = (EditText) findViewById(R.id.amend_pwd_new);
		mNew2 = (EditText) findViewById(R.id.amend_pwd_new2);
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_AMEND_PWD:
			AmendPwdRequest request = new AmendPwdRequest(UserInfoUtil.getId(), oldpwd, newpwd);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_AMEND_PWD);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if (obj instanceof AmendPwdResponse) {
			AmendPwdResponse response = (AmendPwdResponse) obj;
			// status 1 修改成功，其他为失败，message是服务器的说明
			if (response.status == 1) {
				// The server's message is preferred; the local text is used only when it is empty.
				showToast(StringUtil.isNotEmpty(response.message) ? response.message : "密码修改成功");
				onBackPressed();
			} else {
				showToast(StringUtil.isNotEmpty(response.message) ? response.message : "密码修改失败");
				// The new-password fields are kept; only the old one is cleared for re-entry.
				mOld.setText("");
			}
		} else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			// Other BaseResponse replies show the server message and leave every field as it was.
			Toast.makeText(AmendPwdActivity.this, response.message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void overTime() {
		// A timeout only hides the dialog; all fields keep their values.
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
