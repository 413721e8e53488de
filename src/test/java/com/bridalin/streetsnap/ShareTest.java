/*
 * Tests the share path from a screen's share button, through the share sheet dialog and
 * ShareActivity, to the share platform, whose latest share is read back from
 * Platform.lastSharedPlatform and Platform.lastShared. pick() taps the share button and a target
 * on the sheet and returns the ShareActivity it opened. publish() clears the recorded share and
 * toasts, taps the publish button and waits for the expected toast, so each test asserts on the
 * share that this tap produced. The sources covered are the welcome ad page, the recommended apps
 * web page and a news article, with an empty-text failure and a platform cancel along the way.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.NewInfoActivity;
import com.bridalin.streetsnap.ui.activity.ShareActivity;
import com.bridalin.streetsnap.ui.activity.WebActivity;
import com.bridalin.streetsnap.ui.activity.WelWebActivity;
import com.bridalin.streetsnap.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Share (issue 12): a screen's share button -> ShareDialog -> ShareActivity -> the platform. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	@Test
	public void adPageSharedToWechatFriends() throws Exception {
		// Starts on the welcome screen, whose WebView shows the ad page.
		Activity welcome = AppRun.launch();
		final WebView web = (WebView) welcome.findViewById(R.id.web_wel);
		final ShadowWebView page = shadowOf(web);
		// Waits until the WebView has been given a URL before the test plays the page's part.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getLastLoadedUrl() != null;
			}
		});
		// the browser's part: the ad page hands its link and title over, then finishes loading
		Object js = page.getJavascriptInterface("welcome_ad");
		// getJavascriptInterface returns a plain Object, so the bridge methods are looked up by
		// reflection with their String parameter.
		js.getClass().getMethod("jiepaiApp_AdShow", String.class).invoke(js, "http://m.streetsnap.example/ad/1.html");
		js.getClass().getMethod("jiepaiApp_AdTitle", String.class).invoke(js, "春季新品");
		// Robolectric's WebView renders nothing, so the finished callback is fired by hand with
		// the last loaded URL.
		page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
		welcome.findViewById(R.id.text_onclick).performClick();
		WelWebActivity ad = AppRun.follow(welcome);

		// The share_weixin target yields type 1, the friends title, the ad title as text and no
		// image preview.
		ShareActivity share = pick(ad, R.id.btn_web_share, R.id.share_weixin);
		assertEquals(1, share.getIntent().getIntExtra("type", 0));
		assertEquals("分享给微信好友", text(share, R.id.title_text));
		assertEquals("春季新品", text(share, R.id.share_info));
		assertEquals(View.GONE, share.findViewById(R.id.share_img).getVisibility());
		publish(share, "分享成功");
		assertTrue(share.isFinishing());
		// The platform gets a webpage share with a fixed tag as title and the ad's title and link
		// as text and url.
		assertEquals("Wechat", Platform.lastSharedPlatform);
		assertEquals(Platform.SHARE_WEBPAGE, Platform.lastShared.shareType);
		assertEquals("#明星街拍#", Platform.lastShared.title);
		assertEquals("春季新品", Platform.lastShared.text);
		assertEquals("http://m.streetsnap.example/ad/1.html", Platform.lastShared.url);
	}

	@Test
	public void recommendedAppsSharedToWeiboAfterAFailedEmptyPost() {
		MainActivity main = AppRun.start();
		// Settings are reached through the fourth bottom tab and its settings button.
		main.findViewById(R.id.bottom_4).performClick();
		AppRun.settle();
		main.findViewById(R.id.me_setting).performClick();
		Activity settings = AppRun.follow(main);
		settings.findViewById(R.id.setting_tuijian).performClick();
		WebActivity apps = AppRun.follow(settings);

		ShareActivity share = pick(apps, R.id.btn_web_share, R.id.share_sina);
		assertEquals("分享到新浪微博", text(share, R.id.title_text));
		// weibo has no link field: title, text and address make one text
		assertEquals("＃推荐应用＃;推荐应用,@" + apps.url, text(share, R.id.share_info));
		((TextView) share.findViewById(R.id.share_info)).setText("");
		// Publishing empty text fails: the screen stays open and the progress view share_pro is
		// hidden again so the user can retry.
		publish(share, "分享失败");
		assertFalse(share.isFinishing());
		assertEquals(View.GONE, share.findViewById(R.id.share_pro).getVisibility());
		((TextView) share.findViewById(R.id.share_info)).setText("好用的应用 " + apps.url);
		publish(share, "分享成功");
		assertEquals("SinaWeibo", Platform.lastSharedPlatform);
		assertEquals("好用的应用 " + apps.url, Platform.lastShared.text);
		// The Weibo share carries the local app icon as its image path.
		assertEquals(FileUtil.LOCAL_PATH + "/icon.png", Platform.lastShared.imagePath);
	}

	@Test
	public void articleSharedToMomentsAfterACancel() {
		MainActivity main = AppRun.start();
		final ListView list = (ListView) main.findViewById(R.id.new_list);
		// Waits until the adapter holds more items than the header count plus one, so a first data
		// row exists.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1;
			}
		});
		// The position equal to the header count is the first data row; a fresh view for it is
		// built from the adapter to pass to performItemClick.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		final NewInfoActivity article = AppRun.follow(main);
		// The share url, image and is_state are set by the article's background load; sharing
		// before that would have nothing to send.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return article.share_url != null && article.share_img != null && article.is_state;
			}
		});
		// the sheet's cancel shares nothing
		article.findViewById(R.id.new_info_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.dialog_share_cancel).performClick();
		assertFalse(sheet.isShowing());
		assertNull(shadowOf(article).getNextStartedActivity());

		ShareActivity share = pick(article, R.id.new_info_share, R.id.share_friend);
		assertEquals("分享到朋友圈", text(share, R.id.title_text));
		assertEquals(article.share_info, text(share, R.id.share_info));
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_img).getVisibility());
		// the user backs out of the client: the platform reports a cancel
		share.onCancel(ShareSDK.getPlatform(share, WechatMoments.NAME), Platform.ACTION_SHARE);
		// settle lets the cancel toast posted by the callback appear.
		AppRun.settle();
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
		// After the cancel the share screen is still open and a second publish goes through.
		publish(share, "分享成功");
		assertEquals("WechatMoments", Platform.lastSharedPlatform);
		assertEquals(article.share_url, Platform.lastShared.url);
		// Moments receives the article image as a remote URL rather than a file path.
		assertEquals(article.share_img, Platform.lastShared.imageUrl);
	}

	/** Taps the screen's share button and a target of the sheet; the share screen it opens. */
	private static ShareActivity pick(Activity screen, int shareButton, int target) {
		// Checks that the sheet is open before and closed after the target tap and that the next
		// started activity is ShareActivity; peekNextStartedActivity leaves that intent queued for
		// AppRun.follow to take.
		screen.findViewById(shareButton).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(target).performClick();
		assertFalse(sheet.isShowing());
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		return AppRun.follow(screen);
	}

	/** Taps 发布 and waits for the outcome's toast. */
	private static void publish(ShareActivity share, final String toast) {
		// Clearing toasts and lastShared first means the wait can end only on this publish's toast
		// and later platform asserts cannot see an earlier share.
		ShadowToast.reset();
		Platform.lastShared = null;
		share.findViewById(R.id.share_fabu).performClick();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Reads the text of a TextView on the given screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
