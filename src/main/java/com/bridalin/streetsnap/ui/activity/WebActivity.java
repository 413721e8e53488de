/*
 * Shows a recommendation page in a WebView, with back, forward, refresh, share and close buttons.
 * The WebViewClient keeps link taps inside the view, except URLs containing ".apk", which go to an
 * ACTION_VIEW intent. On a load error it swaps in errorHtml. After each history update or finished
 * page it enables or greys the back and forward buttons from canGoBack and canGoForward. Sharing
 * goes through ShareDialog, whose callback opens ShareActivity with fixed text and the url field.
 */
package com.bridalin.streetsnap.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.ui.dialog.ShareDialog;

/**
 * 推荐界面的输入类
 * 
 * 
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Start page, loaded in onCreate. It is also the shared link, whatever page is currently
	 * shown.
	 */
	public String url = "http://www.portal.example/mobile_app/recom/applist.html";
	private WebView mWebView;
	private ProgressBar mpro;
	private PopupWindow popu;
	private LinearLayout mMenu;
	private TextView mNum;
	private RelativeLayout mrela;
	/**
	 * Replaces the page content whenever a load reports an error.
	 */
	String errorHtml = "<html><body>系统忙碌，请稍后重试!</body></html>";
	private ImageView shua,mBackWard,mForward;
	private String share_title,share_info,share_url;
	private int id,udtclassid;
	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
           Log.e("web_url", url);
			mpro.setVisibility(View.VISIBLE);
			if (!url.contains(".apk")) {
				view.loadUrl(url);
			}else {
				Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(url)); 
				startActivity(intent);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Passing a null base URL loads the message as plain inline data, which also stops the
			// failing page from showing.
			view.loadDataWithBaseURL(null, errorHtml, "text/html",
					"utf-8", null);
		}

		// 根据历史记录更新后退、前进按钮的状态
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			if(view.canGoBack()){
				mBackWard.setImageResource(R.drawable.btn_web_back_ok);
				findViewById(R.id.btn_web_back).setClickable(true);
			}else {
				mBackWard.setImageResource(R.drawable.btn_web_back_close);
				findViewById(R.id.btn_web_back).setClickable(false);
			}
			if(view.canGoForward()){
				mForward.setImageResource(R.drawable.btn_web_next_ok);
				findViewById(R.id.btn_web_next).setClickable(true);
			}else {
				mForward.setImageResource(R.drawable.btn_web_next_close);
				findViewById(R.id.btn_web_next).setClickable(false);
			}
		}

		// The same history check as above is repeated once loading ends, and the spinner is hidden
		// here.
		@Override
		public void onPageFinished(WebView view, String url) {
			mpro.setVisibility(View.GONE);
			if(view.canGoBack()){
				mBackWard.setImageResource(R.drawable.btn_web_back_ok);
				findViewById(R.id.btn_web_back).setClickable(true);
			}else {
				mBackWard.setImageResource(R.drawable.btn_web_back_close);
				findViewById(R.id.btn_web_back).setClickable(false);
			}
			if(view.canGoForward()){
				mForward.setImageResource(R.drawable.btn_web_next_ok);
				findViewById(R.id.btn_web_next).setClickable(true);
			}else {
				mForward.setImageResource(R.drawable.btn_web_next_close);
				findViewById(R.id.btn_web_next).setClickable(false);
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_web_back:
			// goBack is guarded by canGoBack. Forward has no such check, because the client turns
			// the forward button's clickable flag off when there is no forward history.
			if(mWebView.canGoBack()){
				mWebView.goBack();
				Log.e("webview", "返回上个界面");
			}else {
				Log.e("webview", "不能返回上个界面");
			}
			break;
		case R.id.btn_web_next:
			mWebView.goForward();
			break;
		case R.id.btn_web_del:
			onBackPressed();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.btn_web_share:
			getpopu();
			break;
		case R.id.btn_web_shua:
			// Reload and a short spin of the refresh icon start together. The spin is not tied to
			// the page finishing.
			mWebView.reload();
			startView();
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webs);
		setTitleAndBackListener("推荐应用", this);
		initview();
		mWebView.loadUrl(url);
	}

	public void initview() {
		mWebView = (WebView) findViewById(R.id.web_tuijian);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Cached copies are served even when stale.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		mWebView.setWebViewClient(mWebViewClient);
		mpro = (ProgressBar) findViewById(R.id.webs_pro);
		View back = findViewById(R.id.btn_web_back);
		back.setOnClickListener(this);
		View del = findViewById(R.id.btn_web_del);
		del.setOnClickListener(this);
		View share = findViewById(R.id.btn_web_share);
		share.setOnClickListener(this);
		View next = findViewById(R.id.btn_web_next);
		next.setOnClickListener(this);
		View shuaxin = findViewById(R.id.btn_web_shua);
		shuaxin.setOnClickListener(this);
		shua = (ImageView) findViewById(R.id.btn_web_shua_img);
		mBackWard = (ImageView) findViewById(R.id.btn_web_back_img);
		mForward = (ImageView) findViewById(R.id.btn_web_next_img);
	}
	
	@Override
	protected void onPause() {
		// Plays the back transition on leaving when the inherited tag is 1.
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}
	ShareDialog.onShare onshare = new ShareDialog.onShare() {
		
		@Override
		public void back(int tab) {
			share(tab);
		}
	};
	public void getpopu(){
		ShareDialog mDialog = new ShareDialog(WebActivity.this,onshare);
		mDialog.showDialog();
	}
	public void share(int tab){
		Intent intent = new Intent(WebActivity.this,
				ShareActivity.class);
		intent.putExtra("type", tab);
		// Title and text are fixed strings, and share_img is not sent.
		intent.putExtra("share_title", "＃推荐应用＃");
		intent.putExtra("share_info", "推荐应用");
		intent.putExtra("share_url", url);
		startActivity(intent);
	}
	public void startView() {
        // Spins the refresh icon with linear timing, then clears the animation 300 ms later
        // however long the animation resource lasts.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.xuanzhuan);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        
        shua.startAnimation(operatingAnim);
        mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				shua.clearAnimation();
			}
		}, 300);
     }
}
