/*
 * Previews content passed through the intent and shares it to WeChat friends, WeChat Moments or
 * Sina Weibo through ShareSDK. onCreate reads the extras, normalises the platform type, shows the
 * image if one is given and fills the editable text; share builds platform-specific parameters
 * from that text and the stored extras. From share until a listener callback runs done, the
 * publish button is disabled and the progress bar shown; only a successful share closes the
 * screen. ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.bridalin.streetsnap.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享页：显示将要分享的图片和文字（文字可改），点“发布”后分享到所选平台。
 * type：1 微信好友，2 微信朋友圈，3 新浪微博；其余 extras：share_title、share_info、share_url、share_img（可为空）。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	private ImageView mImg;
	private EditText mInfo;
	private TextView mFabu;
	private ProgressBar mPro;
	private int type;
	private String share_title;
	private String share_info;
	private String share_url;
	private String share_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// 初始化sharesdk
		ShareSDK.initSDK(this);
		type = getIntent().getIntExtra("type", 1);
		share_title = getIntent().getStringExtra("share_title");
		share_info = getIntent().getStringExtra("share_info");
		share_url = getIntent().getStringExtra("share_url");
		share_img = getIntent().getStringExtra("share_img");
		String title;
		if (type == 2) {
			title = "分享到朋友圈";
		} else if (type == 3) {
			title = "分享到新浪微博";
		} else {
			// Any type other than 2 or 3, including a missing extra, is forced to 1, so share
			// always reaches a real case.
			type = 1;
			title = "分享给微信好友";
		}
		setTitleAndBackListener(title, this);
		mImg = (ImageView) findViewById(R.id.share_img);
		mInfo = (EditText) findViewById(R.id.share_info);
		mFabu = (TextView) findViewById(R.id.share_fabu);
		mPro = (ProgressBar) findViewById(R.id.share_pro);
		mFabu.setOnClickListener(this);
		ImageUtil.setStyle(this, mFabu);
		mPro.setVisibility(View.GONE);
		if (StringUtil.isNotEmpty(share_img)) {
			ImageUtil.setImageview(this, mImg, share_img);
		} else {
			mImg.setVisibility(View.GONE);
		}
		// 微博没有单独的链接字段，标题、内容和链接合成一段文字
		if (type == 3) {
			// Null parts become empty strings. Example: title "A", no info, url "u" gives "A;,@u".
			mInfo.setText(emptyIfNull(share_title) + ";" + emptyIfNull(share_info) + ",@" + emptyIfNull(share_url));
		} else {
			mInfo.setText(emptyIfNull(share_info));
		}
		// Puts the cursor after the prefilled text so the user can keep typing at the end.
		mInfo.setSelection(mInfo.getText().length());
	}

	@Override
	public void onClick(View v) {
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.share_fabu:
			share();
			break;
		default:
			break;
		}
	}

	/**
	 * 按所选平台组装分享内容并发出，结果回到下面三个回调。
	 */
	public void share() {
		String text = mInfo.getText().toString();
		// Disabling the button blocks a second share while one is pending; done re-enables it.
		mFabu.setClickable(false);
		mPro.setVisibility(View.VISIBLE);
		switch (type) {
		case 1:
			// 分享给好友
			Platform plat = ShareSDK.getPlatform(this, Wechat.NAME);
			plat.setPlatformActionListener(this);
			Wechat.ShareParams sp1 = new Wechat.ShareParams();
			// Webpage type: the link comes from share_url and the preview image from share_img,
			// while the title stays the original extra and only the text is edited.
			sp1.shareType = Platform.SHARE_WEBPAGE;
			sp1.url = share_url;
			sp1.text = text;
			sp1.title = share_title;
			sp1.imageUrl = share_img;
			plat.share(sp1);
			break;
		case 2:
			// 分享给朋友圈
			Platform plat2 = ShareSDK.getPlatform(this, WechatMoments.NAME);
			plat2.setPlatformActionListener(this);
			WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
			sp2.shareType = Platform.SHARE_WEBPAGE;
			sp2.url = share_url;
			sp2.text = text;
			sp2.title = share_title;
			sp2.imageUrl = share_img;
			plat2.share(sp2);
			break;
		case 3:
			// 分享到新浪微博
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = text;
			// A local icon path is always set for Weibo; the network image is added only when
			// share_img is non-empty.
			sp.imagePath = FileUtil.LOCAL_PATH + "/icon.png";
			if (StringUtil.isNotEmpty(share_img)) {
				sp.setImageUrl(share_img);
			}
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
			break;
		default:
			break;
		}
	}

	// 分享回调（在后台线程），转到主线程显示结果
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				done();
				showToast("分享成功");
				// tag 1 makes onPause play the back-slide transition as the screen finishes.
				tag = 1;
				finish();
			}
		});
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Failure and cancel keep the screen open with the edited text, so the user can retry.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				done();
				showToast("分享失败");
			}
		});
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				done();
				showToast("分享取消");
			}
		});
	}

	/**
	 * Undoes what share set up; it touches views, so every callback reaches it through
	 * runOnUiThread.
	 */
	private void done() {
		mPro.setVisibility(View.GONE);
		mFabu.setClickable(true);
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}
}
