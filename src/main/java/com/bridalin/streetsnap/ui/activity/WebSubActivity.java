/*
 * Shows the web page named by the launching Intent's "url" extra in a WebView, with back, forward,
 * reload, share and close buttons. onCreate sets up the WebView in initview, loads the URL and
 * records it in loadHistoryUrls. For each tapped link, the WebViewClient checks that list to
 * decide whether the link opens a new page or steps back, and it refreshes the back/forward icons
 * after every history change and page load. Sharing runs from the ShareDialog through onshare.back
 * to share, which starts ShareActivity with the fields filled by setInfo and onCreate. The
 * activity finishes when the SildingFinishLayout listener reports onSildingFinish.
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
import com.bridalin.streetsnap.ui.view.SildingFinishLayout;
import com.bridalin.streetsnap.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class WebSubActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mMenu;
	private WebView mWebView;
	public int time;
	/**
	 * Shown in place of any page that fails to load (see onReceivedError); it asks the user to try
	 * again later.
	 */
	String errorHtml = "<html><body>系统忙碌，请稍后重试!</body></html>";
	/**
	 * URLs loaded by this screen, in load order. New loads append here, and back steps remove the
	 * page being left, so a link whose URL is still listed is treated as going back.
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
	public void onClick(View v) {
		// Any click resets tag, so onPause skips the custom transition unless tag is set to 1
		// again before then.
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
			// The refresh icon spin is only brief feedback and is not tied to how long the reload
			// takes.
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
		setContentView(R.layout.activity_web);
		
		initview();
		String url = getIntent().getStringExtra("url");
		// setInfo stores the digest as share_info, the text that is shared.
		setInfo(getIntent().getStringExtra("title"),url,getIntent().getStringExtra("digest"));
		share_img = getIntent().getStringExtra("share_img");
		mWebView.loadUrl(url);
		// The first URL is recorded so that a later link back to it counts as a back step.
		loadHistoryUrls.add(url);
		// Extras missing from the Intent default to 0.
		udtclassid = getIntent().getIntExtra("udtclassid", 0);
		id = getIntent().getIntExtra("id", 0);
		// Makes sure FileUtil.LOCAL_PATH/icon.png exists, copying it from assets when needed.
		seticon();
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);  
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {  
			
			@Override  
			public void onSildingFinish() {  
				finish();  
			}  
		});  
		  
		mSildingFinishLayout.setTouchView(mMenu);  
	}
	public void initview() {
		shua=(ImageView) findViewById(R.id.btn_web_shua_img);
		mMenu = (LinearLayout) findViewById(R.id.web_menu);
		mWebView = (WebView) findViewById(R.id.web_news);
		mWebView.setVerticalScrollbarOverlay(true);
		// Colour 0 is fully transparent ARGB, so the layout behind shows through until the page
		// paints.
		mWebView.setBackgroundColor(0);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		mWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
		mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		mWebView.getSettings().setDomStorageEnabled(true);

		// Cached resources are used even when stale, and the network is used only when nothing is
		// cached.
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
	public void startView(){
		// The rotation runs at constant speed and is cleared through mHandler after 300 ms.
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
			// No base URL is given, so the error page stands alone with nothing resolved against
			// the failed address.
			view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
		}

		// Runs on every history change and sets the back and forward icons and clickability from
		// canGoBack/canGoForward.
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

		// Repeats the same button check once a page finishes loading, so the buttons are also
		// updated when no history entry changed.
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
	 * Returns true and removes the first matching entry when str is in loadHistoryUrls, so a
	 * single call both tests and pops. A false result leaves the list unchanged. str must not be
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

	public void getpopu(){
			ShareDialog share = new ShareDialog(this, onshare);
			share.showDialog();
	}
	/**
	 * Passes the share type picked in the dialog straight to share.
	 */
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
			// Pauses the WebView by reflecting on its public onPause. Any reflection failure is
			// printed and ignored, so the activity pause still completes.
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
		// A custom transition is applied only when tag is 1.
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left,
					R.drawable.back_right);
		}
		super.onPause();
	}
	
	/**
	 * title is not used. The share title is always the fixed hashtag text, and info is stored as
	 * given, even when null.
	 */
	public void setInfo(String title,String url,String info){
		share_title = "#明星街拍#";
		share_url = url;
		share_info= info;
	}
	
	public void share(int type){
		// Starts ShareActivity with the type plus the four share fields. Any field that was never
		// set goes as a null extra.
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("type",type);
		intent.putExtra("share_title", share_title);
		intent.putExtra("share_info", share_info);
		intent.putExtra("share_url", share_url);
		intent.putExtra("share_img", share_img);
		startActivity(intent);
	}
	
	public void seticon(){
		// A file of 10 bytes or less counts as missing. For example, an empty copy left by an
		// earlier failed write is overwritten.
		String fname=FileUtil.LOCAL_PATH+"/icon.png";
		File f = new File(fname);
		if(!(f.exists()&&(f.length() > 10))){
			try {
				InputStream myInput = getAssets().open("icon.png");
				OutputStream myOutput = new FileOutputStream(fname);
				byte[] buffer = new byte[1024];
		        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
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
