/*
 * Creates an account and then signs in with it. commit checks the agreement switch and the input
 * before sending a RegisterRequest. A RegisterResponse with status 9 schedules, one second later,
 * a UserRequest built from the same name and password, so getResponse serves both steps from
 * shared fields. One progress dialog covers both requests, its message switched between register
 * and login texts. A successful login saves the user and closes the screen.
 */
package com.bridalin.streetsnap.ui.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.RegisterRequest;
import com.bridalin.streetsnap.json.request.UserRequest;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.RegisterResponse;
import com.bridalin.streetsnap.json.response.UserResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.ui.activity.WebSubActivity;
import com.bridalin.streetsnap.ui.utils.ClearEditText;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

/**
 * 注册
 * @类名: RegisterActivity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface{

	private ClearEditText mAccount;
	private ClearEditText mMail;
	private ClearEditText mPassword;
	private ProgressDialog pd;

	private TextView mCommit;

	public String name;
	public String password;
	public String email;

	/**
	 * Set checked in initview; commit refuses to send while it is off.
	 */
	private Switch mSwitch;
	@Override
	public void onClick(View v) {
		tag = 0;
		switch (v.getId()) {
		case R.id.register_commit:
			commit();
			break;
		case R.id.register_text:
			// Opens the agreement page in WebSubActivity.
			Intent intent = new Intent(RegisterActivity.this,WebSubActivity.class);
			intent.putExtra("url", "http://www.streetsnap.example/protocol/");
			startActivity(intent);
			overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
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
		setContentView(R.layout.activity_register);
		setTitleAndBackListener("注册", this);
		pd = new ProgressDialog(this);
		pd.setMessage("提交注册中...");
		initview();
	}

	public void initview(){
		mCommit = (TextView) findViewById(R.id.register_commit);
		mCommit.setOnClickListener(this);

		mAccount = (ClearEditText) findViewById(R.id.register_account);
		mMail = (ClearEditText) findViewById(R.id.register_mail);
		mPassword = (ClearEditText) findViewById(R.id.register_password);
		mPassword.setOnKeyListener(onKeyListener);
		mPassword.addTextChangedListener(mTextWatcher);
		// The button starts disabled and only mTextWatcher can enable it. That watcher is attached
		// to the password field alone, so editing account or mail changes nothing until the
		// password changes.
		mCommit.setClickable(false);
		mCommit.setTextColor(getResources().getColor(R.color.grey));

		TextView mText = (TextView) findViewById(R.id.register_text);
		mText.setOnClickListener(this);
		// setFlags replaces all of the paint's flags with the underline flag alone.
		mText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSwitch = (Switch) findViewById(R.id.register_switch);
		mSwitch.setChecked(true);
		
		// Schedules the keyboard toggle for the account field after this class's one-second delay.
		onFocusChange(mAccount, true);
		
		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				commit();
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
			// Account and mail must both hold text before the password is checked. While either is
			// empty, the button stays grey and the toast appears on every password edit.
			if(StringUtil.isNotEmpty(mMail.getText().toString()) 
					&& StringUtil.isNotEmpty(mAccount.getText().toString())){
				if(StringUtil.isNotEmpty(mPassword.getText().toString())){
					mCommit.setClickable(true);
					ImageUtil.setTextColor(RegisterActivity.this,mCommit);
				}else{
					mCommit.setClickable(false);
					mCommit.setTextColor(getResources().getColor(R.color.grey));
				}
			}else{
				mCommit.setClickable(false);
				mCommit.setTextColor(getResources().getColor(R.color.grey));
				showToast("请依次填写资料！");
			}
		}
	};

	private  View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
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

	public void commit(){
		name = mAccount.getText().toString();
		password = mPassword.getText().toString();
		email = mMail.getText().toString();
		// Checks run in this order, and the first failure shows its toast and stops: agreement
		// switch, all three fields non-empty, email format, password 6 to 20 characters, account
		// at least 4 characters. For example, "abc" with a valid email and an 8-character password
		// fails only the last check.
		if(mSwitch.isChecked()){
			if(StringUtil.isNotEmpty(name) && StringUtil.isNotEmpty(password) && StringUtil.isNotEmpty(email)){
				if(!StringUtil.isEmail(email)){
					showToast("邮箱格式不正确，请重新输入");
					return;
				}
				if(password.length() < 6 || password.length() > 20){
						showToast(" 6-20位密码 请重新输入");
						return;
					}
					if(name.length() < 4){
						showToast("用户名至少4个字符，请重新输入");
						return;
					}
					pd.show();
					accessServer(HttpURL.CODE_REGISTER);
			}else{
				showToast("用户名，密码，邮箱不能为空");
			}
		}else{
			showToast("请阅读并同意街拍网用户协议");
		}
	}
	@Override
	public void accessServer(int interfaceNo) {
		// This activity is passed as both extra arguments, giving the task a context and the
		// AccessServerInterface callbacks.
		new LoadDataTask().execute(interfaceNo,this,this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		// Both cases read the fields set by commit, which lets startLogin reuse them for the
		// follow-up login. Any other number returns null.
		switch (interfaceNO) {
		case HttpURL.CODE_REGISTER:
			RegisterRequest request = new RegisterRequest(name,password,email,1);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_REGISTER);
			break;
		case HttpURL.CODE_USER:
			UserRequest loginRequest = new UserRequest(name,password);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", loginRequest, HttpURL.CODE_USER);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		// Every result dismisses the dialog first; status 9 shows it again with the login text, so
		// it stays up across the delay and the login request.
		pd.dismiss();
		if(obj instanceof RegisterResponse){
			RegisterResponse response = (RegisterResponse) obj;
			int status = response.status;
			// 9 counts as success, 3 and 4 report a taken username or email, and any other status
			// shows the already-registered toast.
			if(status == 9){
				pd.setMessage("登录中...");
				pd.show();
				showToast("注册成功");
				startLogin();
			}else if(status == 3){
				showToast("用户名已使用！");
			}else if(status == 4){
				showToast("该邮箱已使用！");
			}else{
				showToast("已经注册");
			}
		}else if(obj instanceof UserResponse){
			UserResponse response  = (UserResponse) obj;
			int uid = response.uid;
			// A uid of 0 means the follow-up login failed. The dialog text is reset to a
			// registering message for the next commit, and clearing the password also greys the
			// button through mTextWatcher.
			if(uid != 0){
				UserInfoUtil.saveUser(response.uid, response.email, response.userpic, response.username, response.like_num,
						response.collec, response.guanzhu, 0);
				showToast("登录成功");
				finish();
			}else{
				pd.setMessage("注册中...");
				showToast("登录失败，请检查账号或密码是否正确");
				mPassword.setText("");
			}
		}else if(obj instanceof BaseResponse){
			BaseResponse response = (BaseResponse) obj;
			Toast.makeText(RegisterActivity.this, response.message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created during construction on the main thread, so the delayed login is posted there.
	 */
	Handler mHandler = new Handler();
	public void startLogin(){
		// Waits 1000 ms after a successful registration before sending the login request with the
		// same name and password.
		mHandler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	accessServer(HttpURL.CODE_USER);
		    }
		}, 1000);
	}

	@Override
	protected void onPause() {
		if(tag == 1){
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	@Override
	public void overTime() {
		pd.dismiss();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A tap no view consumed hides all three cursors and the keyboard, then makes the
			// commit button focusable.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

				mAccount.setCursorVisible(false);
				mMail.setCursorVisible(false);
				mPassword.setCursorVisible(false);
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				mCommit.setFocusable(true);
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isFocus = false;
	/**
	 * isFocus is read when the task runs, so the latest call within the 1000 ms decides. True
	 * toggles the keyboard, and false hides it with the title view's token.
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
		}, 1000);
	}
	@Override
	public void onBackPressed() {
		// Back always finishes this screen and opens AccountActivity with the back transition,
		// whatever screen launched it.
		finish();
		startActivity(new Intent(RegisterActivity.this,AccountActivity.class));
		overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
	}

}
