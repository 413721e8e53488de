/*
 * Signs a user in. The commit button stays grey and unclickable until both fields have text, and
 * login checks the password length. A UserRequest built from the name and password fields is then
 * sent through a LoadDataTask behind a progress dialog. A non-zero uid in the UserResponse saves
 * the user through UserInfoUtil and closes the screen, while a zero uid clears the password. The
 * forgot-password link opens FwdActivity.
 */
package com.bridalin.streetsnap.ui.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.MyApplication;
import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.UserRequest;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.UserResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.ui.utils.ClearEditText;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

/**
 * 登录
 * @类名: LoginActivity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {

	private ProgressDialog pd;

	private ClearEditText mAccount;
	private ClearEditText mPassword;
	private TextView mCommit;
	public String name;
	public String password;
	public MyApplication app;

	/**
	 * Read from the launching intent with default 0; only the value 1 makes onBackPressed open
	 * AccountActivity.
	 */
	private int type_account;

	@Override
	public void onClick(View v) {
		// Clearing tag makes onPause skip its back transition unless tag is set to 1 again before
		// the pause.
		tag = 0;
		switch (v.getId()) {
		case R.id.login_commit:
			login();
			break;
		case R.id.login_fwd:
			startActivity(new Intent(this,FwdActivity.class));
			overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields must be non-empty, then the password must be 6 to 20 characters. For example, a
	 * 5-character password gets the length toast and a 20-character one is sent. name and password
	 * stay in fields because getResponse reads them later.
	 */
	public void login(){
		name = mAccount.getText().toString();
		password = mPassword.getText().toString();
		if(StringUtil.isNotEmpty(name) && StringUtil.isNotEmpty(password)){
			if(password.length() < 6 || password.length() > 20){
				showToast("6-20位密码 请重新输入");
			}else{
				// The dialog is shown before the request starts; onReceiveData and overTime both
				// dismiss it.
				pd.show();
				accessServer(HttpURL.CODE_USER);
			}
		}else{
			showToast("用户名和密码不能为空");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitleAndBackListener("登录", this);
		type_account = getIntent().getIntExtra("type_account", 0);
		pd = new ProgressDialog(this);
		pd.setMessage("提交中...");
		initview();
	}

	public void initview(){
		mCommit = (TextView) findViewById(R.id.login_commit);
		mCommit.setOnClickListener(this);
		// The button starts disabled; mTextWatcher, attached to both fields, re-enables it once
		// both hold text.
		mCommit.setClickable(false);
		mCommit.setTextColor(getResources().getColor(R.color.grey));
		ImageUtil.setStyle(this,mCommit);
		View login_fwd = findViewById(R.id.login_fwd);
		login_fwd.setOnClickListener(this);

		mAccount = (ClearEditText) findViewById(R.id.login_account);
		mPassword = (ClearEditText) findViewById(R.id.login_password);
		// ENTER key events on the password field are consumed by onKeyListener, which only hides
		// the keyboard; the editor action listener below is what submits.
		mPassword.setOnKeyListener(onKeyListener);
		mPassword.addTextChangedListener(mTextWatcher);
		mAccount.addTextChangedListener(mTextWatcher);
		onFocusChange(mAccount, true);

		// Any editor action on the password field calls login, and returning false leaves the
		// default action handling in place.
		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				login();
				return false;
			}
		});

	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable arg0) {
			// Runs after every edit of either field, so the button state follows the current text
			// of both.
			if(StringUtil.isNotEmpty(mAccount.getText().toString())
					&& StringUtil.isNotEmpty(mPassword.getText().toString())){
				mCommit.setClickable(true);
				ImageUtil.setTextColor(LoginActivity.this,mCommit);
			}else{
				mCommit.setClickable(false);
				mCommit.setTextColor(getResources().getColor(R.color.grey));
			}
		}
	};

	private  View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.e("login",keyCode+"");
			boolean handled = false;
			// Only ENTER is handled, for both its down and up events; other keys return false and
			// reach the field normally.
			if(keyCode == KeyEvent.KEYCODE_ENTER){
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				handled = true;
			}
			return handled;
		}
	};

	@Override
	public void accessServer(int interfaceNo) {
		// This activity is passed as both extra arguments, giving the task a context and the
		// AccessServerInterface callbacks.
		new LoadDataTask().execute(interfaceNo,this,this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		// Only CODE_USER builds a request, from the fields saved by login; any other number
		// returns null.
		case HttpURL.CODE_USER:
			UserRequest request = new UserRequest(name, password);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_USER);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if(obj instanceof UserResponse){
			UserResponse response = (UserResponse) obj;
			int uid = response.uid;
			// A uid of 0 counts as a failed login. Clearing the password also greys the button
			// again through mTextWatcher.
			if(uid != 0){
				UserInfoUtil.saveUser(response.uid, response.email, response.userpic, response.username, response.like_num,
						response.collec, response.guanzhu, 0);
				showToast("登录成功");
				finish();
			}else{
				showToast("登录失败，请检查账号或密码是否正确");
			    mPassword.setText("");
			}
		
		}else if(obj instanceof BaseResponse){
			BaseResponse response = (BaseResponse) obj;
			Toast.makeText(LoginActivity.this, response.message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void overTime() {
		pd.dismiss();
	}

	@Override
	protected void onPause() {
		if(tag == 1){
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// finish runs first, then AccountActivity starts only when type_account is 1; otherwise
		// the screen just closes.
		finish();
		if(type_account  == 1){
			startActivity(new Intent(this, AccountActivity.class));
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				// When a tap reaches the activity itself, both cursors are hidden along with the
				// keyboard.
				mAccount.setCursorVisible(false);
				mPassword.setCursorVisible(false);
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isFocus = false;
	/**
	 * isFocus is read when the delayed task runs, so the last call within the 600 ms wins. True
	 * toggles the keyboard rather than forcing it shown.
	 */
	public void onFocusChange(final View v, boolean hasFocus) {
		isFocus = hasFocus;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus)
				{
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				else
				{
					imm.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
				}
			}
		}, 600);
	}
}
