/*
 * Tests the stars tab under Robolectric: featured stars per category, a category's list grouped by
 * initial letter with its sidebar, star search over the local star table that MainService fills, a
 * star's page with follow, and a street photo page with like, collect, comment and share.
 * starsTab() switches to the tab and waits until the first row has text; starPage() builds on it
 * to open one star once profile, news and photos are in. Helpers poll the UI or the latest toast
 * with AppRun.waitFor, and assertions on backend state take the state's monitor first.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.db.DataSourceManager;
import com.bridalin.streetsnap.json.model.HistoryModel;
import com.bridalin.streetsnap.json.model.StarsSearchModel;
import com.bridalin.streetsnap.ui.activity.CommentActivity;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.PersonActivity;
import com.bridalin.streetsnap.ui.activity.PhotosActivity;
import com.bridalin.streetsnap.ui.activity.SearchActivity;
import com.bridalin.streetsnap.ui.activity.ShareActivity;
import com.bridalin.streetsnap.ui.activity.StarsInfoActivity;
import com.bridalin.streetsnap.ui.activity.WelcomeActivity;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.server.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class StarsTest {

	@Test
	public void starsTabShowsFeaturedStarsAndOpensCategoriesAndStars() {
		MainActivity main = AppRun.start();
		ListView list = starsTab(main);
		assertEquals("明星", text(main, R.id.stars_text));
		// Four category rows, the first of them the Asian stars.
		assertEquals(4, list.getAdapter().getCount());
		View asia = list.getChildAt(0);
		assertEquals("林夏", text(asia, R.id.stars_title1));
		assertEquals("Bai Lu", text(asia, R.id.stars_title4));
		// Within a row, stars_europe3 opens the row's whole category with its name as extra, while
		// stars_europe2 opens one star by id, here 302.
		asia.findViewById(R.id.stars_europe3).performClick();
		Intent category = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("亚洲", category.getStringExtra("category_name"));
		asia.findViewById(R.id.stars_europe2).performClick();
		Intent star = shadowOf(main).getNextStartedActivity();
		assertEquals(StarsInfoActivity.class.getName(), star.getComponent().getClassName());
		assertEquals(302, star.getIntExtra("id", 0));
	}

	@Test
	public void categoryGroupsStarsByInitialAndTheSidebarJumpsToALetter() {
		MainActivity main = AppRun.start();
		// The second row is the category titled 欧美.
		starsTab(main).getChildAt(1).findViewById(R.id.stars_europe3).performClick();
		final PersonActivity person = AppRun.follow(main);
		final ExpandableListView list = (ExpandableListView) person.findViewById(R.id.person_list);
		// Waits for the adapter and at least one drawn row before reading groups.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getChildCount() > 0;
			}
		});
		assertEquals("欧美", text(person, R.id.title_text));
		// Six letter groups, fewer than the sidebar's letters, so group index and letter slot
		// differ.
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());

		// touching the sidebar shows the letter and moves the list to that letter's group
		View sidebar = person.findViewById(R.id.sidebar);
		TextView letter = (TextView) person.findViewById(R.id.floating_header);
		// Slot 3 is D but lands on group 2, so letters without stars have no group; the list
		// scrolls so that group's header is the first visible position.
		touch(sidebar, MotionEvent.ACTION_DOWN, 3); // "D"
		assertEquals("D", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals(group(list, 2), list.getFirstVisiblePosition());
		touch(sidebar, MotionEvent.ACTION_MOVE, 1); // "B"
		assertEquals(group(list, 1), list.getFirstVisiblePosition());
		// Lifting the finger hides the floating letter again.
		touch(sidebar, MotionEvent.ACTION_UP, 1);
		assertEquals(View.INVISIBLE, letter.getVisibility());

		// a star of the group "L" (not of the last page's list) opens its page
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 0));
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		assertEquals("露西", text(row, R.id.item_contact_ch));
		// The item click passes the row's own id so the listener sees what a real tap would.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		Intent next = shadowOf(person).getNextStartedActivity();
		assertEquals(StarsInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(311, next.getIntExtra("id", 0));
	}

	@Test
	public void serviceFillsTheStarTableAndSearchFindsStarsAndKeepsHistory() {
		BackendServer.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The welcome screen is built from the launcher intent and kept as a controller so it can
		// be paused later.
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
		MainActivity main = AppRun.followWhenStarted(splash.get());
		starsTab(main);
		splash.pause();
		// The service request is read from the application's queue of started services.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services, so the captured intent is replayed into a
		// built service; startCommand(0, 1) passes flags 0 and start id 1.
		final ServiceController<MainService> service = Robolectric.buildService(MainService.class, started)
				.create().startCommand(0, 1);

		// while the table is loading, search only says so
		main.findViewById(R.id.stars_back).performClick();
		assertEquals("正在加载数据库，请稍后。。。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// The service stopping itself marks that all pages are saved, after which the table holds
		// 24 stars.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
		service.destroy();
		assertEquals(24, MyApplication.instance.getDbSourceManager().getDBList().size());

		// a save that finds the list emptied stops the service and fetches no further page
		final MainService emptied = Robolectric.buildService(MainService.class).create().get();
		emptied.save();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(emptied).isStoppedBySelf();
			}
		});
		// page stayed at 1, so no further page was requested.
		assertEquals(1, emptied.page);

		main.findViewById(R.id.stars_back).performClick();
		SearchActivity search = AppRun.follow(main);
		ListView results = (ListView) search.findViewById(R.id.search_list);
		// Each typed text is applied through type(), which settles after setText so the filtered
		// list is ready.
		type(search, "lin");
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("林夏", ((StarsSearchModel) results.getAdapter().getItem(0)).name_ch);
		// A null view is enough here; the click opens the star with id 301.
		results.performItemClick(null, 0, 0);
		Intent star = shadowOf(search).getNextStartedActivity();
		assertEquals(301, star.getIntExtra("id", 0));

		// Text matching no star shows the search_notice view.
		type(search, "linzz");
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_notice).getVisibility());

		main.findViewById(R.id.stars_back).performClick();
		// A new search screen starts with the history, which holds the single star opened above.
		SearchActivity again = AppRun.follow(main);
		ListView history = (ListView) again.findViewById(R.id.search_list);
		assertEquals(1, history.getAdapter().getCount());
		type(again, "chen");
		assertEquals("陈默", ((StarsSearchModel) history.getAdapter().getItem(0)).name_ch);
		// Clearing the text brings back the one-entry history; the adapter count and ListView
		// count agree, so the list has no header or footer rows.
		type(again, "");
		assertEquals(1, history.getAdapter().getCount());
		assertEquals(1, history.getCount());
	}

	@Test
	public void starPageShowsProfileNewsAndPhotosAndFollowsOnceLoggedIn() {
		final StarsInfoActivity star = starPage();
		// The user exists but is not logged in yet.
		String name = AppRun.newUser("secret1");
		assertEquals("Lin Xia", text(star, R.id.stars_info_en));
		// The follower count is parsed by stripping the suffix from the label, e.g. "12粉丝" gives
		// 12.
		final int fans = Integer.parseInt(text(star, R.id.stars_info_fensi).replace("粉丝", ""));
		ListView news = (ListView) star.findViewById(R.id.stars_info_list);
		assertEquals(2, news.getAdapter().getCount());
		// The second tab shows the photo grid and hides the news list.
		star.findViewById(R.id.stars_info_tab2).performClick();
		assertEquals(View.VISIBLE, star.findViewById(R.id.stars_info_grid).getVisibility());
		assertEquals(View.GONE, news.getVisibility());
		assertEquals(2, ((GridView) star.findViewById(R.id.stars_info_grid)).getAdapter().getCount());

		// logged out, follow leads to the account screen
		star.findViewById(R.id.stars_info_love).performClick();
		Activity account = AppRun.follow(star);
		assertTrue(account instanceof AccountActivity);
		AppRun.logIn(account, name, "secret1");
		// The uid is looked up after login to check the backend follow set.
		final int uid = BackendServer.state().userByName(name).uid;

		// Logged in, a tap follows star 301 and raises the count by one; the second tap below
		// undoes both.
		star.findViewById(R.id.stars_info_love).performClick();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(star, R.id.stars_info_fensi).equals((fans + 1) + "粉丝");
			}
		});
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		synchronized (BackendServer.state()) {
			assertTrue(BackendServer.state().follows.get(uid).contains(301));
		}
		star.findViewById(R.id.stars_info_love).performClick();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(star, R.id.stars_info_fensi).equals(fans + "粉丝");
			}
		});
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// The latest dialog has to be closed once the unfollow is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		synchronized (BackendServer.state()) {
			assertFalse(BackendServer.state().follows.get(uid).contains(301));
		}
	}

	@Test
	public void streetPhotosPageWithLikeCollectCommentAndShare() {
		StarsInfoActivity star = starPage();
		String name = AppRun.newUser("secret1");
		star.findViewById(R.id.stars_info_tab2).performClick();
		GridView grid = (GridView) star.findViewById(R.id.stars_info_grid);
		// The second grid cell opens the photo screen on the second of two photos.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		final PhotosActivity photos = AppRun.follow(star);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(photos, R.id.new_info_num).length() > 0;
			}
		});
		assertEquals("2/2", text(photos, R.id.new_info_num));
		assertEquals(View.VISIBLE, photos.findViewById(R.id.new_info_bottom).getVisibility());

		// logged out, like leads to the account screen
		photos.findViewById(R.id.new_info_love).performClick();
		// Logs in from the account screen that the logged-out like opened.
		AppRun.logIn(AppRun.follow(photos), name, "secret1");
		int uid = BackendServer.state().userByName(name).uid;

		// the like and collect go to the photo shown, after swiping back to the first one
		((ViewPager) photos.findViewById(R.id.new_info_list)).setCurrentItem(0);
		assertEquals("1/2", text(photos, R.id.new_info_num));
		photos.findViewById(R.id.new_info_love).performClick();
		waitForToast("添加喜欢成功");
		photos.findViewById(R.id.new_info_star).performClick();
		waitForToast("添加收藏成功");
		synchronized (BackendServer.state()) {
			assertTrue(BackendServer.state().likes.get(uid).contains(2001));
			assertTrue(BackendServer.state().collections.get(uid).contains(2001));
		}
		// A second like tap removes the like from the backend set.
		photos.findViewById(R.id.new_info_love).performClick();
		waitForToast("取消喜欢成功");
		synchronized (BackendServer.state()) {
			assertFalse(BackendServer.state().likes.get(uid).contains(2001));
		}

		// The comment screen is opened with id 1001 as its extra.
		photos.findViewById(R.id.new_info_msg).performClick();
		Intent comment = shadowOf(photos).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(1001, comment.getIntExtra("id", 0));

		// The share target here yields type 2 with the photo's image URL as extra.
		photos.findViewById(R.id.new_info_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_friend).performClick();
		Intent share = shadowOf(photos).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(2, share.getIntExtra("type", 0));
		assertEquals("http://app.streetsnap.example/files/red.png", share.getStringExtra("share_img"));
	}

	@Test
	public void searchShowsTheNewest20OfALongHistoryAndMatchesEitherName() {
		MainActivity main = AppRun.start();
		DataSourceManager db = MyApplication.instance.getDbSourceManager();
		List<StarsSearchModel> stars = new ArrayList<StarsSearchModel>();
		// Saves 21 stars and a history entry for each in id order, one more than the screen shows.
		for (int i = 1; i <= 21; i++) {
			StarsSearchModel m = new StarsSearchModel();
			m.id = i;
			m.name_ch = "星" + i;
			m.name_en = "Star " + i;
			stars.add(m);
		}
		db.saveModel(stars);
		for (StarsSearchModel m : stars) {
			HistoryModel h = new HistoryModel();
			h.id = m.id;
			h.name_ch = m.name_ch;
			h.name_en = m.name_en;
			db.saveHisModel(h);
		}
		starsTab(main);
		main.findViewById(R.id.stars_back).performClick();
		SearchActivity search = AppRun.follow(main);
		ListView list = (ListView) search.findViewById(R.id.search_list);
		// Only 20 history entries show, newest first, so 星21 leads and 星1 is left out.
		assertEquals(20, list.getCount());
		assertEquals("星21", ((StarsSearchModel) list.getAdapter().getItem(0)).name_ch);
		// Matching ignores case: "STAR 2" finds Star 2, Star 20 and Star 21, three rows.
		type(search, "STAR 2");
		assertEquals(3, list.getCount());
		// "星1" is contained in 星1 and 星10 to 星19, eleven names, but not in 星21.
		type(search, "星1");
		assertEquals(11, list.getCount());
	}

	/** The page of 林夏 opened from the stars tab, once profile, news and photos are in. */
	private static StarsInfoActivity starPage() {
		MainActivity main = AppRun.start();
		// The first row's stars_europe1 button opens the page of 林夏.
		starsTab(main).getChildAt(0).findViewById(R.id.stars_europe1).performClick();
		final StarsInfoActivity star = AppRun.follow(main);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until both the street photo and news flags equal 1 and the Chinese name is
				// filled.
				return star.is_jiepai == 1 && star.is_zixun == 1 && text(star, R.id.stars_info_ch).length() > 0;
			}
		});
		// settle lets the adapters bound after those loads draw their rows.
		AppRun.settle();
		assertEquals("林夏", text(star, R.id.stars_info_ch));
		return star;
	}

	private static void waitForToast(final String text) {
		// Polls until the latest toast has exactly this text.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A touch on the sidebar in the slot of the given letter (0 = A). */
	private static void touch(View sidebar, int action, int slot) {
		// The touch lands mid-slot with the sidebar's height split into 27 equal slots, y = height
		// * (slot + 0.5) / 27; e.g. slot 3 on a 270-pixel sidebar gives y = 35, with x fixed at 5.
		long now = SystemClock.uptimeMillis();
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, sidebar.getHeight() * (slot + 0.5f) / 27, 0));
		// settle lets the scroll and letter update run before the caller asserts.
		AppRun.settle();
	}

	private static int group(ExpandableListView list, int group) {
		// Flat list position of a group's header, for comparison with the first visible position.
		return list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
	}

	/**
	 * Setting the text fires the screen's text listener; settle then runs the search it queued.
	 */
	private static void type(final Activity search, String s) {
		((TextView) search.findViewById(R.id.btn_search_text)).setText(s);
		AppRun.settle();
	}

	/** The stars tab of the main screen, once its rows are filled from the backend. */
	private static ListView starsTab(final MainActivity main) {
		// bottom_3 is the stars tab.
		main.findViewById(R.id.bottom_3).performClick();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.stars_list);
				// The list may not be inflated yet, hence the null check; a first row with a title
				// shows the backend data is bound.
				return list != null && list.getChildCount() > 0 && text(list.getChildAt(0), R.id.stars_title1).length() > 0;
			}
		});
		return (ListView) main.findViewById(R.id.stars_list);
	}

	/**
	 * Text of a TextView found on a screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Text of a TextView found inside a row or other view.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
