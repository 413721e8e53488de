/*
 * Shows the web page named by the Intent's "url" extra in a WebView, with back, forward, reload,
 * share and close buttons. Leaving by back press or the close button opens MainActivity. onCreate
 * runs initview, loads the URL and seeds loadHistoryUrls. For each tapped link, the WebViewClient
 * uses that list to choose between loading a new page and going back, and it updates the
 * back/forward icons after history changes and page loads. Share requests pass from ShareDialog
 * through onshare to share, which starts ShareActivity with the stored share fields.
 */
package com.bridalin.streetsnap.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.ui.dialog.ShareDialog;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class WelWebActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mMenu;
	private WebView mWebView;

	public int time;
	/**
	 * Shown instead of any page that fails to load; it asks the user to try again later.
	 */
	String errorHtml = "<html><body>系统忙碌，请稍后重试!</body></html>";
	/**
	 * URLs loaded here, in order. A link whose URL is still listed is handled as a back step
	 * rather than a new load.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

	private TextView mNum;

	private RelativeLayout mrela;
	private PopupWindow popu;
	private GestureDetector mGestureDetector = null;

	private ImageView mBackWard;
	private ImageView mForward;
	private String share_title;
	private String share_url;
	private String share_img;
	private String share_info;

	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Resetting tag means onPause skips the fade transition unless tag is set to 1 again
		// first.
		tag = 0;
		switch (v.getId()) {
		case R.id.btn_web_back:
			if (mWebView.canGoBack()) {
				// The page left is no longer in the history, so a link to it loads it again.
				loadHistoryUrls.remove(mWebView.getUrl());
				mWebView.goBack();
				Log.e("webview", "返回上个界面");
			} else {
				Log.e("webview", "不能返回上个界面");
			}
			break;
		case R.id.title_back:
		 case R.id.btn_web_del:
			onBackPressed();
			break;
		case R.id.btn_web_share:
			getpopu();
			break;
		case R.id.btn_web_next:
			mWebView.goForward();
			break;
		case R.id.btn_web_shua:
			// Reloads the page and spins the refresh icon briefly as feedback.
			mWebView.reload();
			startView();
			break;

		default:
			break;

		}
	}

	private int udtclassid;
	private int id;
	private ImageView shua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel_w);
		
		initview();
		
		String url = getIntent().getStringExtra("url");
		// setInfo stores the digest, but the next line overwrites share_info with the title extra,
		// so the title is the text that gets shared.
		setInfo(getIntent().getStringExtra("title"),url,getIntent().getStringExtra("digest"));
		share_info = getIntent().getStringExtra("title");
		share_img = getIntent().getStringExtra("share_img");
		mWebView.loadUrl(url);
		// Recording the first URL lets a later link back to it be treated as going back.
		loadHistoryUrls.add(url);
		// Extras missing from the Intent default to 0.
		udtclassid = getIntent().getIntExtra("udtclassid", 0);
		id = getIntent().getIntExtra("id", 0);
		seticon();
	}

	public void initview() {
		shua = (ImageView) findViewById(R.id.btn_web_shua_img);
		mMenu = (LinearLayout) findViewById(R.id.web_menu);
		mWebView = (WebView) findViewById(R.id.web_news);
		mWebView.setVerticalScrollbarOverlay(true);
		// Colour 0 is fully transparent, so the background behind the WebView shows through.
		mWebView.setBackgroundColor(0);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		mWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
		mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		mWebView.getSettings().setDomStorageEnabled(true);

		// Cached copies are used even when stale, and the network only fills gaps.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(mWebViewClient);
		View v = findViewById(R.id.btn_web_back);
		v.setOnClickListener(this);
		findViewById(R.id.btn_web_del).setOnClickListener(this);
		findViewById(R.id.btn_web_share).setOnClickListener(this);
		findViewById(R.id.btn_web_next).setOnClickListener(this);
		findViewById(R.id.btn_web_shua).setOnClickListener(this);
		mBackWard = (ImageView) findViewById(R.id.btn_web_back_img);
		mForward = (ImageView) findViewById(R.id.btn_web_next_img);
	}

	public void startView() {
		// The constant-speed spin is cleared through mHandler after a fixed 300 ms, whatever the
		// load state.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.xuanzhuan);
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

	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("url", url);

			if (!iscontain(url)) {
				view.loadUrl(url);
				Log.e("url", "添加历史栈");
				loadHistoryUrls.add(url);
			} else {
				Log.e("url", "返回上个界面");
				loadHistoryUrls.remove(view.getUrl());
				mWebView.goBack();
			}
			return true;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The error page replaces the failed content, and no base URL is given.
			view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
		}

		// Keeps the back/forward icons and clickability in step with the WebView's own history
		// after each change.
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			if (view.canGoBack()) {
				mBackWard.setImageResource(R.drawable.btn_web_back_ok);
				findViewById(R.id.btn_web_back).setClickable(true);
			} else {
				mBackWard.setImageResource(R.drawable.btn_web_back_close);
				findViewById(R.id.btn_web_back).setClickable(false);
			}
			if (view.canGoForward()) {
				mForward.setImageResource(R.drawable.btn_web_next_ok);
				findViewById(R.id.btn_web_next).setClickable(true);
			} else {
				mForward.setImageResource(R.drawable.btn_web_next_close);
				findViewById(R.id.btn_web_next).setClickable(false);
			}
		}

		// Repeats the button check when loading ends, covering loads that changed no history
		// entry.
		@Override
		public void onPageFinished(WebView view, String url) {
			if (view.canGoBack()) {
				mBackWard.setImageResource(R.drawable.btn_web_back_ok);
				findViewById(R.id.btn_web_back).setClickable(true);
			} else {
				mBackWard.setImageResource(R.drawable.btn_web_back_close);
				findViewById(R.id.btn_web_back).setClickable(false);
			}
			if (view.canGoForward()) {
				mForward.setImageResource(R.drawable.btn_web_next_ok);
				findViewById(R.id.btn_web_next).setClickable(true);
			} else {
				mForward.setImageResource(R.drawable.btn_web_next_close);
				findViewById(R.id.btn_web_next).setClickable(false);
			}
		}

	};

	/**
	 * Returns true and removes the first match when str is listed; false leaves the list
	 * untouched. The removal is what lets a revisited URL be loaded afresh later. str must not be
	 * null.
	 */
	public boolean iscontain(String str) {
		for (int i = 0; i < loadHistoryUrls.size(); i++) {
			if (str.equals(loadHistoryUrls.get(i))) {
				loadHistoryUrls.remove(i);
				return true;
			}
		}
		return false;
	}

	public void getpopu() {
		// The chosen share type comes back through onshare.
		ShareDialog share = new ShareDialog(this, onshare);
		share.showDialog();
	}

	ShareDialog.onShare onshare = new ShareDialog.onShare() {
		@Override
		public void back(int type) {
			share(type);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the WebView pause of onPause when the screen comes back.
		mWebView.onResume();
	}

	@Override
	protected void onPause() {
		try {
			// Pauses the WebView through reflection on its public onPause. Failures are only
			// printed, so super.onPause still runs.
			mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// The fade/hold transition applies only when tag is 1.
		if (tag == 1) {
			overridePendingTransition(R.anim.fade,
					R.anim.hold);
		}
		super.onPause();
	}
	/**
	 * Here null or empty info becomes "", so setInfo never stores null, and title is ignored in
	 * favour of the fixed hashtag title.
	 */
	public void setInfo(String title,String url,String info){
		share_title = "#明星街拍#";
		share_url = url;
		if(StringUtil.isNotEmpty(info)){
			share_info= info;
		}else{
			share_info = "";
		}
	}
	public void share(int type) {
		// Starts ShareActivity with the type and the four share fields, passing any unset field as
		// null.
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("share_title", share_title);
		intent.putExtra("share_info", share_info);
		intent.putExtra("share_url", share_url);
		intent.putExtra("share_img", share_img);
		startActivity(intent);
	}
	public void seticon(){
		// Copies the bundled icon.png asset to FileUtil.LOCAL_PATH unless a file over 10 bytes
		// already exists there. For example, a 0-byte file fails that check and is rewritten.
		String fname=FileUtil.LOCAL_PATH+"/icon.png";
		File f = new File(fname);
		if(!(f.exists()&&(f.length() > 10))){
			try {
				InputStream myInput = getAssets().open("icon.png");
				OutputStream myOutput = new FileOutputStream(fname);
				byte[] buffer = new byte[1024];
		        // Copies in 1024-byte blocks until read returns -1 at the end of the asset.
		        int length = myInput.read(buffer);
		        while(length > 0)
		        {
		            myOutput.write(buffer, 0, length);
		            length = myInput.read(buffer);
		        }
		        myOutput.flush();
		        myInput.close();
		        myOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
