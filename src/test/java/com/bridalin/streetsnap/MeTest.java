/*
 * Checks the me tab and the screens it opens: the profile counters, the theme colour popup,
 * changing the avatar through camera, album and crop, the liked and collected photo grids that
 * open PhotoInfoActivity, and the followed stars list. Most tests start from me(), which creates a
 * user and seeds that user's likes, collections and follows at the backend under the state lock.
 * It then logs in through the tab and checks the three counters. Started activities are either
 * built from their recorded intents by AppRun.follow or read as intents with started(). resume()
 * replays pause and resume to bring a screen back as after a return.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.backend.BackendState;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.PhotoInfoActivity;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class MeTest {

	/**
	 * main is set by me() or by logIn in a test; uid only by me().
	 */
	private MainActivity main;
	private int uid;

	/** A new user taps the me tab, logs in on the account screen it opens, and comes back to the tab. */
	static MainActivity logIn(String name) {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		AppRun.logIn(AppRun.follow(main), name, "secret1");
		resume(main);
		return main;
	}

	/**
	 * Runs pause then resume through Instrumentation, so it works on activities that have no
	 * controller here, then lets AppRun.settle run.
	 */
	static void resume(Activity a) {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		AppRun.settle();
	}

	/** On the me tab with the given likes, collections and follows stored at the backend. */
	private void me(int[] likes, int[] collects, int[] follows) {
		BackendServer.start();
		String name = AppRun.newUser("secret1");
		// The sets are filled before the login so the counters shown after it already include
		// them.
		synchronized (BackendServer.state()) {
			BackendState s = BackendServer.state();
			uid = s.userByName(name).uid;
			for (int id : likes) s.setOf(s.likes, uid).add(id);
			for (int id : collects) s.setOf(s.collections, uid).add(id);
			for (int id : follows) s.setOf(s.follows, uid).add(id);
		}
		main = logIn(name);
		assertEquals(name, text(main, R.id.me_text));
		assertEquals(likes.length + "", text(main, R.id.me_like_num));
		assertEquals(collects.length + "", text(main, R.id.me_collect_num));
		assertEquals(follows.length + "", text(main, R.id.me_notice_num));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitCount(final GridView grid, final int n) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == n;
			}
		});
	}

	/**
	 * The intent is peeked, not taken, so AppRun.follow can still build the pager from it. The
	 * type extra is 1 from likes, 2 from the collection grid and 3 from the by-star list, and -1
	 * as the index default shows a missing extra. Returns once the pager's list holds a photo.
	 */
	private static PhotoInfoActivity pager(Activity from, int type, int index) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertEquals(type, next.getIntExtra("type", 0));
		assertEquals(index, next.getIntExtra("index", -1));
		final PhotoInfoActivity p = AppRun.follow(from);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return p.mList.size() > 0;
			}
		});
		return p;
	}

	/**
	 * Takes the next started intent and joins its short class name and one extra, e.g.
	 * ".ui.activity.StarsInfoActivity 301".
	 */
	private static String started(Activity a, String extra) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getShortClassName() + " " + i.getExtras().get(extra);
	}

	@Test
	public void meTabShowsTheUserAndTheThemeColour() {
		me(new int[] { 2001 }, new int[] { 2002, 2003 }, new int[] {});
		// nothing followed: the list does not open
		main.findViewById(R.id.me_notice).performClick();
		assertEquals("暂时还没有您的关注！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).peekNextStartedActivity());

		// The back button on the tab opens a popup window; its blue entry sets style 1 and
		// recolours the counter's and the tab's backgrounds.
		main.findViewById(R.id.me_back).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.me_color_blue).performClick();
		assertEquals(1, UserInfoUtil.getStyle());
		assertEquals(main.getResources().getColor(R.color.first_blue), ((ColorDrawable) main.findViewById(R.id.like_num).getBackground()).getColor());
		assertEquals(0xff3bafda, ((ColorDrawable) main.findViewById(R.id.bottom_4).getBackground()).getColor());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newAvatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
		me(new int[] {}, new int[] {}, new int[] {});
		// a cancelled camera shot is not cropped
		Robolectric.buildContentProvider(Media.class).create("media");
		main.findViewById(R.id.me_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_camera).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).peekNextStartedActivity());

		main.findViewById(R.id.me_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_album).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 60 by 60 bitmap is written as a JPEG in the cache dir and returned as the pick's data
		// URI.
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		// The crop request carries the picked file's URI; its result hands back the bitmap in the
		// "data" extra.
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(jpeg), crop.getData());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		final ImageView icon = (ImageView) main.findViewById(R.id.me_icon);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上传成功，重新加载...".equals(ShadowToast.getTextOfLatestToast())
						&& ((BitmapDrawable) icon.getDrawable()).getBitmap() != null;
			}
		});
		String url;
		synchronized (BackendServer.state()) {
			// The newest upload is the avatar; its URL must also be the user's avatar at the
			// backend and the one kept in UserInfoUtil.
			BackendState.Upload up = BackendServer.state().uploads.get(BackendServer.state().uploads.size() - 1);
			assertEquals((byte) 0xD8, up.bytes[1]); // a JPEG
			url = up.url;
			assertEquals(url, BackendServer.state().user(uid).avatar);
		}
		assertEquals(url, UserInfoUtil.getImg());
		assertTrue(new File(FileUtil.LOCAL_ADVERTISEMENT_PATH, url.replaceAll("/", "-").replace(":", "") + ".png").exists());
		// back on the main screen, the saved avatar is shown
		resume(main);
		assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
	}

	/** An avatar address that gave no picture yet is fetched again on the next visit. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarThatGaveNoPictureIsFetchedAgain() throws Exception {
		BackendServer.start();
		String name = AppRun.newUser("secret1");
		// The avatar points to a file that is not uploaded yet, so the download started by the
		// login gets a not-found page.
		String url = BackendServer.FILES + "upload/later-" + name + ".png";
		synchronized (BackendServer.state()) {
			BackendServer.state().userByName(name).avatar = url;
		}
		main = logIn(name);
		// the download behind the tab (a not-found page) has ended, and nothing was kept of it
		final CountDownLatch downloaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this latch opens only after every
		// task queued before it has run, waiting up to 20 s.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				downloaded.countDown();
			}
		});
		assertTrue(downloaded.await(20, TimeUnit.SECONDS));
		// Nothing is saved for the failed download, so the next visit must ask for the same URL
		// again.
		assertFalse(new File(FileUtil.LOCAL_ADVERTISEMENT_PATH, url.replaceAll("/", "-").replace(":", "") + ".png").exists());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// An upload added by hand makes the same URL serve a real PNG on the next request.
		BackendState.Upload up = new BackendState.Upload();
		up.url = url;
		up.bytes = png.toByteArray();
		synchronized (BackendServer.state()) {
			BackendServer.state().uploads.add(up);
		}
		resume(main);
		final ImageView icon = (ImageView) main.findViewById(R.id.me_icon);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) icon.getDrawable()).getBitmap() != null;
			}
		});
	}

	@Test
	public void myLikesOpenThePagerWithLikeCollectCommentsStarAndShare() {
		me(new int[] { 2014, 2001 }, new int[] {}, new int[] {});
		main.findViewById(R.id.me_love).performClick();
		Activity love = AppRun.follow(main);
		GridView grid = (GridView) love.findViewById(R.id.my_love_grid);
		waitCount(grid, 2);
		// performItemClick with a null view acts on the grid's listener only; position 0 is the
		// newest like.
		grid.performItemClick(null, 0, 0); // newest first: 2001
		PhotoInfoActivity p = pager(love, 1, 0);
		assertEquals("1/2", text(p, R.id.new_info_num));

		// 2001 is liked, so the heart tap removes the like; the star tap adds a collection since
		// none was seeded.
		p.findViewById(R.id.new_info_love).performClick();
		AppRun.settle();
		assertEquals("取消喜欢成功", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.new_info_star).performClick();
		AppRun.settle();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		synchronized (BackendServer.state()) {
			assertFalse(BackendServer.state().likes.get(uid).contains(2001));
			assertTrue(BackendServer.state().collections.get(uid).contains(2001));
		}
		p.findViewById(R.id.new_info_msg).performClick();
		assertEquals(".ui.activity.CommentListActivity 1001", started(p, "id"));
		p.findViewById(R.id.new_info_icon).performClick();
		assertEquals(".ui.activity.StarsInfoActivity 301", started(p, "id"));
		p.findViewById(R.id.new_info_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		// Sharing passes the photo's article_url as "share_url" to ShareActivity.
		assertEquals(".ui.activity.ShareActivity " + p.mList.get(0).article_url, started(p, "share_url"));

		// the second photo has no star page
		((ViewPager) p.findViewById(R.id.new_info_list)).setCurrentItem(1);
		assertEquals("2/2", text(p, R.id.new_info_num));
		p.findViewById(R.id.new_info_icon).performClick();
		assertEquals("还没有Ta的图集", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p).peekNextStartedActivity());
		// coming back on the last page, the list holds only the photo still liked
		resume(p);
		assertEquals("1/1", text(p, R.id.new_info_num));
		p.findViewById(R.id.new_info_back).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void myCollectionsShowAsAGridOrByStarAndOpenThePager() {
		me(new int[] {}, new int[] { 2001, 2002, 2015 }, new int[] {});
		main.findViewById(R.id.me_collect).performClick();
		Activity collect = AppRun.follow(main);
		GridView grid = (GridView) collect.findViewById(R.id.my_collect_grid);
		waitCount(grid, 3);
		grid.performItemClick(null, 2, 2);
		assertEquals("3/3", text(pager(collect, 2, 2), R.id.new_info_num));

		// by star: 林夏 (2015, 2001) and 高远 (2002)
		collect.findViewById(R.id.my_collect_more).performClick();
		View list = collect.findViewById(R.id.life_expandableListView);
		ExpandableListAdapter groups = ((android.widget.ExpandableListView) list).getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		View header = groups.getGroupView(0, true, null, (android.view.ViewGroup) list);
		assertEquals("林夏", ((TextView) header.findViewById(R.id.item_search_ch)).getText().toString());
		GridView photos = (GridView) groups.getChildView(0, 0, true, null, (android.view.ViewGroup) list)
				.findViewById(R.id.item_comment_grid);
		assertEquals(2, photos.getAdapter().getCount());
		photos.getAdapter().getView(1, null, photos).performClick();
		PhotoInfoActivity star = pager(collect, 3, 1);
		assertEquals("2/2", text(star, R.id.new_info_num));
		resume(star); // coming back does not add the photos again
		assertEquals(2, star.mList.size());
	}

	@Test
	public void followedStarsRefreshLoadMoreAndOpenAStar() {
		me(new int[] {}, new int[] {}, new int[] { 302, 305 });
		main.findViewById(R.id.me_notice).performClick();
		Activity notice = AppRun.follow(main);
		GridView grid = (GridView) notice.findViewById(R.id.my_notice_grid);
		waitCount(grid, 2);
		View pull = notice.findViewById(R.id.my_notice_la);
		View spinner = notice.findViewById(R.id.xlistview_footer_progressbar);
		// The time text is read before and after the refresh, and only its first five characters
		// are compared, so a change in them during the test still passes.
		String before = SystemUtil.getTime(System.currentTimeMillis() / 1000).substring(0, 5);
		drag(pull, 100, 700); // refresh, stamped with the time now
		// The main looper's clock is moved on a second so the delayed refresh runs without a real
		// wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh runs a second later
		AppRun.settle();
		String now = SystemUtil.getTime(System.currentTimeMillis() / 1000).substring(0, 5);
		String stamp = text(notice, R.id.xlistview_header_time);
		assertTrue(stamp, stamp.startsWith("今天:" + now) || stamp.startsWith("今天:" + before));
		// An upward drag asks for more; with both follows on the first page the toast says there
		// are none, the footer spinner hides and the grid stays at 2.
		drag(pull, 700, 100); // more: there is no second page
		AppRun.settle();
		assertEquals("已经没有关注了！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(".ui.activity.StarsInfoActivity 305", started(notice, "id"));

		// without network the footer stops spinning too
		ConnectivityManager cm = (ConnectivityManager) notice.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// With no active network the load-more attempt ends at the connectivity toast, and the
		// spinner is hidden as well.
		shadowOf(cm).setActiveNetworkInfo(null);
		drag(pull, 700, 100);
		AppRun.settle();
		assertEquals("请确认网络是否连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}

	/**
	 * Sends DOWN at from, a MOVE at the midpoint, a MOVE at to and UP at to, 10 ms apart at x 100;
	 * from 100 to 700 gives y 100, 400, 700, 700.
	 */
	private static void drag(View v, float from, float to) {
		float[] ys = { from, (from + to) / 2, to, to };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 100, ys[i], 0));
		}
	}

	/** The system media provider's part: it gives the camera's output file a content address. */
	public static class Media extends ContentProvider {
		/**
		 * Answers every call the same way, with one fixed content URI in EXTRA_STREAM, whatever
		 * method or arguments come in.
		 */
		public Bundle call(String method, String arg, Bundle in) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
