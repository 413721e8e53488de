/*
 * Drives the app through its start in three tests. The first goes from launch to the main screen,
 * with a token and a filled news list. The second closes the stack of screens with backHome and
 * with back presses on the main screen. The third feeds the splash's ad page its JavaScript calls
 * by hand, taps the ad to open the ad screen, and leaves that screen for the main one.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.WelWebActivity;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void splashLeadsToTheMainScreenWithTheNewsFromTheBackend() {
		final MainActivity main = AppRun.start();
		assertTrue(UserInfoUtil.getToken().length() > 0);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.new_list);
				// The adapter's count includes header and footer views, so the list holds news
				// only when the count exceeds their sum; with one header and one footer, a count
				// of 2 is still empty and 3 means one item.
				return list != null && list.getAdapter() != null
						&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
	}

	@Test
	public void backHomeClosesTheScreensAboveTheMainOneAndExitClosesAll() throws Exception {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		Activity account = AppRun.follow(main);
		// what a screen's backHome() sends (no screen calls it yet)
		Method backHome = BaseActivity.class.getDeclaredMethod("backHome");
		// getDeclaredMethod finds backHome whatever its access, and setAccessible lets the test
		// invoke it on the account screen.
		backHome.setAccessible(true);
		backHome.invoke(account);
		// Idling the main looper runs what backHome posted before the finishing checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(account.isFinishing());
		assertFalse(main.isFinishing());
		main.findViewById(R.id.bottom_4).performClick();
		account = AppRun.follow(main);
		// Both presses go to the main screen, yet the assertions expect the account screen above
		// it to finish too.
		main.onBackPressed();
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(account.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void tappingTheAdOpensItsPageAndLeavingItOpensTheMainScreen() throws Exception {
		final Activity welcome = AppRun.launch();
		final WebView web = (WebView) welcome.findViewById(R.id.web_wel);
		final ShadowWebView page = shadowOf(web);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "http://m.streetsnap.example/jiepai/welcome_ad.html".equals(page.getLastLoadedUrl());
			}
		});
		// The browser's part: the ad page hands its link and title to the app, then finishes loading.
		Object js = page.getJavascriptInterface("welcome_ad");
		// The interface object's type is not visible here, so its methods are looked up by name on
		// the returned object.
		js.getClass().getMethod("jiepaiApp_AdShow", String.class).invoke(js, "http://m.streetsnap.example/ad/1.html");
		js.getClass().getMethod("jiepaiApp_AdTitle", String.class).invoke(js, "广告");
		page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
		welcome.findViewById(R.id.text_onclick).performClick();
		WelWebActivity ad = AppRun.follow(welcome);
		assertNotNull(ad);
		assertEquals("http://m.streetsnap.example/ad/1.html", ad.getIntent().getStringExtra("url"));
		// Settling lets the splash's pending work run before the check that it started nothing
		// further.
		AppRun.settle();
		// The splash does not also open the main screen when its delay runs out.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// A link in the page, back with the button, the same link opens its page again.
		WebView view = (WebView) ad.findViewById(R.id.web_news);
		ShadowWebView sv = shadowOf(view);
		// The test pushes each page it treats as shown, so the back button has an entry to return
		// to.
		sv.pushEntryToHistory(sv.getLastLoadedUrl());
		String link = "http://m.streetsnap.example/ad/2.html";
		sv.getWebViewClient().shouldOverrideUrlLoading(view, link);
		sv.pushEntryToHistory(link);
		ad.findViewById(R.id.btn_web_back).performClick();
		sv.getWebViewClient().shouldOverrideUrlLoading(view, link);
		assertEquals(link, view.getUrl());
		// Away (e.g. sharing) and back, the page runs again.
		new Instrumentation().callActivityOnPause(ad);
		// Pausing and resuming through Instrumentation runs the activity's own callbacks; the
		// assertion below checks that they reach the WebView.
		new Instrumentation().callActivityOnResume(ad);
		assertTrue(sv.wasOnPauseCalled() && sv.wasOnResumeCalled());
		ad.onBackPressed();
		assertTrue(AppRun.follow(ad) instanceof MainActivity);
	}
}
