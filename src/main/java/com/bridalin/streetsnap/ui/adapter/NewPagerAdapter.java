/*
 * Feeds a ViewPager with pre-built page views whose content comes from a list of banner records,
 * padding the records with two extra pages at the start so positions wrap around. For each page,
 * instantiateItem maps the pager position to a record index. It then shows the record's picture
 * or, for ad records (focus_type 5), loads the ad page into the web view with a JavaScript bridge
 * attached. The bridge writes the ad's title and redirect back into the shared records, and the
 * title's click handler later reads them to open the ad.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.NewBarModel;
import com.bridalin.streetsnap.ui.activity.ReferendumActivity;
import com.bridalin.streetsnap.ui.activity.SubjectInfoActivity;
import com.bridalin.streetsnap.ui.activity.WebSubActivity;
import com.bridalin.streetsnap.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class NewPagerAdapter extends PagerAdapter{
	public Context context;
	/**
	 * Pre-inflated page views, one per pager position. Each must contain the image, web view and
	 * title ids used in instantiateItem, and the list's size is the page count.
	 */
	public  List<View> mList;
	/**
	 * Receives the decoded ad title once the JavaScript bridge fills in the first record.
	 */
	public onPagerTitle onTitle;
	DisplayImageOptions options;
	/**
	 * Banner records, shared with the JavaScript bridge, which changes ad_title and ad_redirect in
	 * place. There must be at least two, because positions 0 and 1 read indexes size-2 and size-1.
	 */
	List<NewBarModel> mBar;
	public NewPagerAdapter(List<View> list,Context context,List<NewBarModel> mBar,onPagerTitle onTitle) {
		this.mList = list;
		this.context=context;
		this.onTitle=onTitle;
		this.mBar=mBar;
		// A transparent placeholder is shown while loading, for an empty URL and on failure, so an
		// unloaded slide stays blank. Images are cached in memory and on disk and decoded as
		// RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so comparing identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v=mList.get(position);
		ImageView img=(ImageView)v.findViewById(R.id.item_new_page_img);
		WebView mWebView=(WebView)v.findViewById(R.id.item_new_page_web);
		TextView title=(TextView)v.findViewById(R.id.item_new_page_title);
		int position_index;
		// Positions 0 and 1 show the last two records, positions 2 to size+1 show records 0 to
		// size-1, and later positions restart at record 0. With 5 records: 0 -> 3, 1 -> 4, 2 -> 0,
		// 6 -> 4, 7 -> 0, 8 -> 1.
		if(position<2){
			position_index=mBar.size()-(2-position);
			// Ad records render their ad_url page and hide the picture; every other type shows pic
			// and hides the web view.
			if(mBar.get(position_index).focus_type==5){
				setWebView(mWebView,mBar.get(position_index).ad_url);
				img.setVisibility(View.GONE);
			}else{
				setimageview(mBar.get(position_index).pic, img);
				mWebView.setVisibility(View.GONE);
			}
		}else if(position<mBar.size()+2){
			position_index=position-2;
			if(mBar.get(position_index).focus_type==5){
				setWebView(mWebView,mBar.get(position_index).ad_url);
				img.setVisibility(View.GONE);
			}else{
				setimageview(mBar.get(position_index).pic, img);
				mWebView.setVisibility(View.GONE);
			}
		}else{
			position_index=position-mBar.size()-2;
			if(mBar.get(position_index).focus_type==5){
				setWebView(mWebView,mBar.get(position_index).ad_url);
				img.setVisibility(View.GONE);
			}else{
				setimageview(mBar.get(position_index).pic, img);
				mWebView.setVisibility(View.GONE);
			}
		}
		// The handler recomputes the same index from the captured position and picks a target
		// screen by focus_type; values other than 1 to 5 do nothing. Each branch casts context to
		// Activity for the transition, so the adapter must be built with an Activity context.
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position_index;
				if(position<2){
					position_index=mBar.size()-(2-position);
				}else if(position<mBar.size()+2){
					position_index=position-2;
				}else{
					position_index=position-mBar.size()-2;
				}
				if (mBar.get(position_index).focus_type == 1) {//公投
					Intent intent = new Intent(context,ReferendumActivity.class);
					// Type 1 sends spec_bangdan as the id and spec_article separately.
					intent.putExtra("id",mBar.get(position_index).spec_bangdan);
					intent.putExtra("spec_article",mBar.get(position_index).spec_article);
					Log.e("main",mBar.get(position_index).spec_article+"");
					Log.e("subject",mBar.get(position_index).focus_type+":类别(1,公投榜单;2,瀑布流;3,网页视图)");
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.drawable.left, R.drawable.right);
				}else if(mBar.get(position_index).focus_type==2){//瀑布流
					Intent intent = new Intent(context,SubjectInfoActivity.class);
					intent.putExtra("id", mBar.get(position_index).spec_article);
					intent.putExtra("title",mBar.get(position_index).title);
					intent.putExtra("img_url",mBar.get(position_index).pic);
					// The waterfall screen gets a fixed picture count of 40 and empty time and
					// week values.
					intent.putExtra("pic_num", 40);
					intent.putExtra("time","");
					intent.putExtra("week","");
					Log.e("subject",mBar.get(position_index).focus_type+":类别(1,公投榜单;2,瀑布流;3,网页视图)");
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.drawable.left, R.drawable.right);
				}else if(mBar.get(position_index).focus_type==3){//网页视图
					Intent intent = new Intent(context,WebSubActivity.class);
					intent.putExtra("url",mBar.get(position_index).focus_url); 
					intent.putExtra("share_img",mBar.get(position_index).pic);
					intent.putExtra("id",mBar.get(position_index).spec_id);
					intent.putExtra("title",mBar.get(position_index).title);
					intent.putExtra("digest",mBar.get(position_index).sub_title);
					Log.e("subject",mBar.get(position_index).focus_type+":类别(1,公投榜单;2,瀑布流;3,网页视图)");
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.drawable.left, R.drawable.right); 
				}else if(mBar.get(position_index).focus_type==4){//外网链接
					// Types 3 and 4 send identical extras to the web screen and differ only in the
					// log text.
					Intent intent = new Intent(context,WebSubActivity.class);
					intent.putExtra("url",mBar.get(position_index).focus_url); 
					intent.putExtra("share_img",mBar.get(position_index).pic);
					intent.putExtra("id",mBar.get(position_index).spec_id);
					intent.putExtra("title",mBar.get(position_index).title);
					intent.putExtra("digest",mBar.get(position_index).sub_title);
					Log.e("subject",mBar.get(position_index).focus_type+":类别(1,公投榜单;2,瀑布流;3,网页视图，4外网链接)");
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.drawable.left, R.drawable.right); 
				}else if(mBar.get(position_index).focus_type==5){//广告
					Intent intent = new Intent(context,WebSubActivity.class);
					// ad_redirect and ad_title are set only after the ad page's script has called
					// jiepaiApp_AdShow; until then these extras carry whatever the record held
					// when it was loaded.
					intent.putExtra("url",mBar.get(position_index).ad_redirect); 
					intent.putExtra("title",mBar.get(position_index).ad_title);
					Log.e("subject",mBar.get(position_index).focus_type+":类别(5.广告)");
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.drawable.left, R.drawable.right); 
				}
			
			}
		});
		  // The view is added to the container and the same list entry is returned, which is what
		  // isViewFromObject and destroyItem expect.
		  container.addView(v);
		return mList.get(position);
	}
	/**
	 * Loads url into img through the shared ImageLoader with the adapter's options. The three
	 * loading callbacks are empty, so only the progress listener acts.
	 */
	public void setimageview(String url, final ImageView img) {
		 ImageLoader.getInstance().displayImage(url,img, options,new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
		},
		new ImageLoadingProgressListener(){
		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			// 加载完成时播放动画
			if(current==total){
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.list_anim);
				view.setAnimation(animation);
			}
		}
		});
	}
	/**
	 * Sets up the web view for one ad page: a vertical scrollbar only, utf-8 text, no saved
	 * passwords or form data, JavaScript and DOM storage on, no zoom, an 8 MB app cache
	 * (1024*1024*8 bytes) and no file access. It then loads url.
	 */
	public void setWebView(final WebView mWebView,final String url) {
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置字符编码
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);  //不支持缩放
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //开启缓存
		webSettings.setAppCacheMaxSize(1024*1024*8);
		webSettings.setAllowFileAccess(false); 
		webSettings.setAppCacheEnabled(true);
		// Exposes the bridge to page scripts as welcome_ad. Each call registers a new bridge
		// object, and all of them write into the same mBar.
		mWebView.addJavascriptInterface(new JsInteration(), "welcome_ad");	//js交互
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.loadUrl(url);
	}
	/**
	 * Its methods are called from page JavaScript on a WebView background thread rather than the
	 * UI thread, so onTitle.back is invoked there too.
	 */
	public class JsInteration { 
		@JavascriptInterface
		public void jiepaiApp_AdShow(String url,String title,int id) {
				// id is 1-based: id 1 maps to mBar.get(0), and ids outside 1..size are ignored.
				if(id<1 || id>mBar.size()){
					return;
				}
				try {
					// A record is filled once. If its title and redirect are both non-empty, the
					// call only logs; otherwise both are overwritten, with the title URL-decoded
					// as UTF-8, so "a+b" becomes "a b".
					if((StringUtil.isNotEmpty(mBar.get(id-1).ad_title)) && (StringUtil.isNotEmpty(mBar.get(id-1).ad_redirect))){
						Log.e("adapter","有数据了");
					}else{
						mBar.get(id - 1).ad_title=URLDecoder.decode(title,"utf-8");
						mBar.get(id - 1).ad_redirect=url;
						Log.e("jiepaiApp_AdShow",id+"onSumResult result="+ url+URLDecoder.decode(title,"utf-8"));
						// Only the first record's title is passed to the listener.
						if(id==1){
							onTitle.back(mBar.get(id-1).ad_title);
						}
					}
				} catch (UnsupportedEncodingException e) {
					// URLDecoder.decode declares this exception for unknown charset names; here it
					// is only printed.
					e.printStackTrace();
				}
		}
	}
	/**
	 * Shown in place of a page that fails to load.
	 */
	String errorHtml = "<html><body>" + "系统忙碌，请稍后重试!" + "</body></html>";
	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Keeps navigation inside this web view by loading the new URL here.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the failed page with errorHtml, with no base URL and no history URL.
			view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8",
					null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
		}
		// 资源加载监听
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);			
		}
	};
	/**
	 * Callback for the first ad record's decoded title.
	 */
	public interface onPagerTitle{
		void back(String title);
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes this position's view from the container but keeps it in mList, so
		// instantiateItem can add it back later.
		container.removeView(mList.get(position));
	}
}
