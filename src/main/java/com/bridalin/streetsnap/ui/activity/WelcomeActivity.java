/*
 * Runs the startup splash screen: it asks the server whether a startup ad should be shown, shows
 * the ad page in a WebView if so, and then moves on to MainActivity. onCreate prepares the WebView
 * and sends request 101, and onResume sends a token request. LoadDataTask gets each request from
 * getResponse, and the result comes back in onReceiveData or overTime. The ad page reports its
 * link and title through the JsInteration bridge into urls and titles. The delayed runnable and a
 * tap on the ad share the is_actvity flag, so only the first of them leaves the screen.
 */
package com.bridalin.streetsnap.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.request.TokenRequest;
import com.bridalin.streetsnap.json.response.TokenResponse;
import com.bridalin.streetsnap.json.response.welcomeResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.server.MainService;
import com.bridalin.streetsnap.utils.MD5Util;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("JavascriptInterface")
public class WelcomeActivity extends InstrumentedActivity implements View.OnClickListener, AccessServerInterface {
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.bridalin.streetsnap.MESSAGE_RECEIVED_ACTION";
	/**
	 * Built with this activity at field initialisation; getResponse uses it for both server
	 * requests.
	 */
	public JsonFactory mJsonFactory = JsonFactory.getNewFactory(this);
	/**
	 * Created on the thread that constructs the activity, so the delayed navigation runnable runs
	 * on that thread.
	 */
	Handler mHandler = new Handler();
	private ImageView img;
	WebViewClient mWebViewClient = new WebViewClient() {
		// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
		// 则返回true,否则返回false。

		// 接收加载资源错误的事件
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the failed page with the inline errorHtml message, using no base URL.
			view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Calls two functions defined by the loaded page; urls and titles change only when the
			// page calls back through the welcome_ad bridge.
			view.loadUrl("javascript:jiepaiApp_AdShow()");
			view.loadUrl("javascript:jiepaiApp_AdTitle()");

			// The splash image is hidden and the text view becomes clickable only after the ad
			// page has finished, so a tap during loading does nothing.
			img.setVisibility(View.GONE);
			click1.setOnClickListener(WelcomeActivity.this);
		}

		// 加载资源时回调
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	};
	private WebView mWebView;
	String errorHtml = "<html><body>系统忙碌，请稍后重试!</body></html>";
	/**
	 * Ad target link, null until the page reports it; onClick leaves through the ad only when it
	 * is non-empty.
	 */
	public String urls;
	private TextView click1;
	public String titles = "";
	/**
	 * 0 means nothing has left this screen yet; the delayed runnable and the ad tap each set it to
	 * 1, so the other path then does nothing.
	 */
	public int is_actvity = 0;
	/*
	 * 供页面中的Js调用，回传广告链接和标题
	 */
	public class JsInteration {
		@JavascriptInterface
		public void jiepaiApp_AdShow(String url) {
			urls = url;
			Log.e("jiepaiApp_AdShow", "onSumResult result="+  urls+"@@@@");
		}
		@JavascriptInterface
		public  void jiepaiApp_AdTitle(String result) {
			titles = result;
			Log.e("jiepaiApp_AdTitle", "result="+  result);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		img = (ImageView) findViewById(R.id.welcome_bg);
		img.setImageResource(R.drawable.img_welcomes);
		mWebView = (WebView) findViewById(R.id.web_wel);

		click1 = (TextView) findViewById(R.id.text_onclick);
		// The client and bridge must be installed before request 101 is sent, because its response
		// may load the ad page into this WebView.
		initview();
		accessServer(101);

		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		// Stored for other screens; AboutActivity sizes its icon to a third of this width.
		int width = d.getWidth();
		UserInfoUtil.saveWidth(width);
		UserInfoUtil.saveService(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Sent on every resume, not only on first creation; the reply is saved by onReceiveData.
		accessServer(HttpURL.CODE_TOKEN);
	}

	public void initview() {
		mWebView.setBackgroundColor(0);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");

		// 设置WebView属性，能够执行Javascript脚本
		WebSettings setting = mWebView.getSettings();
		setting.setSavePassword(false);
		setting.setSaveFormData(false);
		setting.setJavaScriptEnabled(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置排版引擎
		setting.setSupportZoom(false); // 设置缩放
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDomStorageEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setAppCacheMaxSize(1024 * 1024 * 8);
		setting.setAllowFileAccess(true);
		setting.setAppCacheEnabled(true);
		// 添加一个对象给JavaScript脚本来访问
		// Add a Java object to JS
		mWebView.addJavascriptInterface(new JsInteration(), "welcome_ad");
		// 设置Web视图
		mWebView.setWebViewClient(mWebViewClient);
		is_actvity=0;
	}

	/**
	 * Overloads startActivity with a delay in milliseconds. The check and set of is_actvity inside
	 * the runnable means only the first runner navigates, and it does nothing if the ad was
	 * already tapped.
	 */
	public void startActivity(int delay) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if(is_actvity==0){
					is_actvity=1;
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					WelcomeActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
			}
		}, delay);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Started on every pause, including the one caused by finishing this screen.
		Intent service = new Intent(this, MainService.class);
		startService(service);
	}

	@Override
	public void accessServer(int interfaceNo) {
		LoadDataTask task = new LoadDataTask();
		// Passes the request code and this activity, which supplies getResponse, onReceiveData and
		// overTime for the task.
		task.execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 101:
			// No request body is sent; the key parameter is the MD5 of the fixed action name
			// joined to a constant.
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?c=index&a=checkstartupad" + "&key=" + MD5Util.GetMD5Code("indexcheckstartupad" + "<API_SALT>"), null, 101);
			break;
		case HttpURL.CODE_TOKEN:
			// Startup statistics carry the subscriber id, device model, app version and saved user
			// id.
			TokenRequest token = new TokenRequest(getudid(), getmodel(), SystemUtil.getVersion(this), UserInfoUtil.getId());
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?c=stat&a=startup", token, HttpURL.CODE_TOKEN);
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		if (obj instanceof welcomeResponse) {
			welcomeResponse t = (welcomeResponse) obj;
			// A data value of 1 loads the ad page; any other value hides the WebView and leaves
			// only the splash image. Either way MainActivity follows after 4000 ms, which is how
			// long the ad can be tapped.
			if (t.data == 1) {
				mWebView.loadUrl("http://m.streetsnap.example/jiepai/welcome_ad.html");
			} else {
				mWebView.setVisibility(View.GONE);
			}
			startActivity(4000);
		} else if (obj instanceof TokenResponse) {
			TokenResponse t = (TokenResponse) obj;
			UserInfoUtil.saveToken(t.data);
		}
	}

	@Override
	public void overTime() {
		// After a timeout the app moves on after 1000 ms instead of waiting 4000 ms.
		startActivity(1000);
	}

	/**
	 * Fades the view from transparent to opaque over one second and keeps the final state.
	 */
	public void stopdonghua(View v) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * 获取SIM卡的IMSI
	 */
	public String getudid() {

		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null when no subscriber id is available, for example without a SIM.
		String imsi = mTm.getSubscriberId();
		return imsi;
	}

	/**
	 * 获取手机型号
	 */
	public String getmodel() {

		String mtype = android.os.Build.MODEL; // 手机型号

		return mtype;
	}
	@Override
	public void onBackPressed() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.text_onclick:
		if(StringUtil.isNotEmpty(urls)){
			// Set before leaving so the pending delayed runnable will not also start MainActivity.
			is_actvity=1;
			Intent intent = new Intent(this,WelWebActivity.class);
			intent.putExtra("url", urls);
			intent.putExtra("title", titles);
			startActivity(intent);
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
		}
			break;
		}
	}

}
