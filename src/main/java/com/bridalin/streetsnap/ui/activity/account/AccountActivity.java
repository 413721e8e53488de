/*
 * Login hub offering email login, registration and third-party login through QQ or Sina Weibo. The
 * email and register buttons open their own screens and close this one. Third-party login runs in
 * two stages: authorize asks ShareSDK for the user's profile, the listener callbacks forward the
 * outcome to authHandler on the main thread, and on success the platform's user id, name and
 * avatar are sent with CODE_LOGIN. onReceiveData saves the returned account and closes the screen;
 * the progress dialog stays up from authorize until one of these end points dismisses it.
 */
package com.bridalin.streetsnap.ui.activity.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.LoginRequest;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.LoginResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

/**
 * 登录入口：邮箱登录、注册、QQ和新浪微博第三方登录
 * @类名: AccountActivity
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface, PlatformActionListener {

	/**
	 * Message codes carrying the three ShareSDK outcomes from the callback thread to authHandler.
	 */
	private static final int MSG_AUTH_COMPLETE = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_CANCEL = 3;

	private ProgressDialog pd;
	/** 第三方账号信息，发给接口30 */
	public String uid;
	public String name;
	public String avatar;
	/**
	 * Provider label ("qq" or "sina") set by authorize and sent with the login request.
	 */
	public String login_tag;

	@Override
	public void onClick(View v) {
		tag = 0;
		Intent intent;
		switch (v.getId()) {
		case R.id.account_login:
			// 登录页返回时会重新打开本页，所以这里先关掉自己
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("type_account", 1);
			startActivity(intent);
			overridePendingTransition(R.drawable.left, R.drawable.right);
			finish();
			break;
		case R.id.account_register:
			// Registration also closes this screen, like the email login path.
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.drawable.left, R.drawable.right);
			finish();
			break;
		case R.id.account_qq:
			authorize(QQ.NAME, "qq");
			break;
		case R.id.account_sina:
			authorize(SinaWeibo.NAME, "sina");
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
		setContentView(R.layout.activity_account);
		setTitleAndBackListener("登录", this);
		ShareSDK.initSDK(this);
		pd = new ProgressDialog(this);
		pd.setMessage("登录中...");
		initview();
	}

	public void initview() {
		TextView login = (TextView) findViewById(R.id.account_login);
		login.setOnClickListener(this);
		ImageUtil.setStyle(this, login);
		TextView register = (TextView) findViewById(R.id.account_register);
		register.setOnClickListener(this);
		ImageUtil.setTextColor(this, register);
		findViewById(R.id.account_qq).setOnClickListener(this);
		findViewById(R.id.account_sina).setOnClickListener(this);
	}

	/**
	 * 第三方授权并取用户资料，结果在onComplete/onError/onCancel里（不在主线程）
	 */
	public void authorize(String platformName, String login_tag) {
		Platform platform = ShareSDK.getPlatform(this, platformName);
		// An unavailable platform ends here before the dialog is shown, so nothing needs
		// dismissing.
		if (platform == null) {
			showToast("暂不支持该登录方式");
			return;
		}
		// Stored before the asynchronous call because getResponse reads it later to label the
		// login request.
		this.login_tag = login_tag;
		pd.show();
		platform.setPlatformActionListener(this);
		platform.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		msg.obj = platform;
		// The platform travels in msg.obj so the handler can read the authorized user from its
		// local database.
		authHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (t != null) {
			t.printStackTrace();
		}
		authHandler.sendEmptyMessage(MSG_AUTH_ERROR);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		authHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}

	@SuppressLint("HandlerLeak")
	Handler authHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results arriving after the screen started finishing are dropped, so no dialog or
			// request is touched on a closing activity.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_AUTH_COMPLETE:
				Platform platform = (Platform) msg.obj;
				uid = platform.getDb().getUserId();
				name = platform.getDb().getUserName();
				avatar = platform.getDb().getUserIcon();
				// An empty user id counts as a failed authorization and never reaches the server.
				if (StringUtil.isNotEmpty(uid)) {
					accessServer(HttpURL.CODE_LOGIN);
				} else {
					pd.dismiss();
					showToast("授权失败");
				}
				break;
			case MSG_AUTH_ERROR:
				pd.dismiss();
				showToast("授权失败");
				break;
			case MSG_AUTH_CANCEL:
				pd.dismiss();
				showToast("取消授权");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_LOGIN:
			LoginRequest request = new LoginRequest(uid, name, avatar, login_tag);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?c=login&a=register3", request, HttpURL.CODE_LOGIN);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if (obj instanceof LoginResponse) {
			LoginResponse response = (LoginResponse) obj;
			// A uid of 0 in the reply is treated as a failed login.
			if (response.uid != 0) {
				// 第三方账号没有邮箱，喜欢/收藏/关注数由"我"页面的接口38刷新；login_style 1 为第三方登录
				UserInfoUtil.saveUser(response.uid, "", response.userpic, response.username, 0, 0, 0, 1);
				showToast("登录成功");
				// tag 1 makes onPause play the downward exit transition as the screen finishes.
				tag = 1;
				finish();
			} else {
				showToast("登录失败，请重试");
			}
		} else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			Toast.makeText(AccountActivity.this, response.message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void overTime() {
		pd.dismiss();
	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_to_up, R.drawable.back_to_down);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first; the SDK stop pairs with initSDK in onCreate.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}
