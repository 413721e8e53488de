/*
 * Checks the home news screen and the article screens end to end against the in-process
 * BackendServer: paging, the headline filter, pull to refresh, banner targets, like and collect,
 * comments and the big image view. Each test starts MainActivity through AppRun and waits on the
 * news list's wrapped adapter, whose count excludes header and footer. Rows are read from fresh
 * views built by that adapter. The backend is changed through the app's own JsonFactory requests,
 * or read from BackendServer.state() inside a block synchronized on that object. Every check that
 * depends on a reply waits through AppRun.waitFor first.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.model.NewListModel;
import com.bridalin.streetsnap.json.request.PhotoCommentRequest;
import com.bridalin.streetsnap.json.request.PhotoLoveRequset;
import com.bridalin.streetsnap.ui.activity.BigImageItemActivity;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.NewInfoActivity;
import com.bridalin.streetsnap.ui.activity.ReferendumActivity;
import com.bridalin.streetsnap.ui.activity.SubjectInfoActivity;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.adapter.NewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Home news: banner, headlines and news list; an article's photo set with like and collect; big image. */
@RunWith(AppTestRunner.class)
public class HomeNewsTest {
	/**
	 * Address for a like sent straight to the backend, outside the UI, so the change is already
	 * there before the list refreshes.
	 */
	private static final String HOST = "https://app.streetsnap.example/index200.php?";

	@Test
	public void homeShowsBannerHeadlinesAndPagedNews() {
		MainActivity main = AppRun.start();
		final ListView list = (ListView) main.findViewById(R.id.new_list);
		// waitRows needs an exact count, so this passes only once the first page of ten rows is
		// in.
		waitRows(list, 10);
		assertEquals("机场私服大盘点", rowText(list, 0, R.id.item_new_info));
		assertEquals("本周街拍人气榜", text(main, R.id.new_title));
		ViewGroup headlines = (ViewGroup) main.findViewById(R.id.layout_new_lin);
		assertEquals(5, headlines.getChildCount());

		// a headline keeps the list to its column, "最新" brings all back
		headlines.getChildAt(1).performClick();
		waitRows(list, 2);
		assertEquals("城市", text(main, R.id.new_text));
		assertEquals("三里屯春日街拍", rowText(list, 0, R.id.item_new_info));
		((ViewGroup) main.findViewById(R.id.layout_new_lin)).getChildAt(0).performClick();
		waitRows(list, 10);

		// pull to refresh shows what changed at the backend: a like on a photo of the first article
		final String love = rowText(list, 0, R.id.item_new_love);
		int uid = uid(AppRun.newUser("pw1234"));
		// A fresh user likes photo 2004, so the first row's count must grow by exactly one.
		JsonFactory.getNewFactory(main).getData(HOST, new PhotoLoveRequset(uid, 2004, 1), 18);
		long t = SystemClock.uptimeMillis();
		// The pull is a DOWN near the top, nineteen MOVEs from y 60 to 960 in steps of 50 and an
		// UP at 1000, all stamped with the same time t.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !love.equals(rowText(list, 0, R.id.item_new_love));
			}
		});
		// The wait only shows that some refresh landed; this pins the change to one, e.g. " 12"
		// becoming " 13".
		assertEquals(" " + (Integer.parseInt(love.trim()) + 1), rowText(list, 0, R.id.item_new_love));

		// the end of the list loads the next page, and past the last page the list stays
		footer(list).performClick();
		waitRows(list, 11);
		assertEquals("咖啡馆门口", rowText(list, 10, R.id.item_new_info));
		footer(list).performClick();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多新闻了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(11, news(list).getCount());

		// the banner opens what its entry points to: a vote ranking, a topic
		ViewPager pager = (ViewPager) main.findViewById(R.id.new_head_list);
		// On banner page 0 the title opens ReferendumActivity with 401 in its "id" extra.
		bannerTitle(pager).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ReferendumActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(401, next.getIntExtra("id", 0));
		pager.setCurrentItem(3, false);
		assertEquals("五月街拍专题", text(main, R.id.new_title));
		bannerTitle(pager).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(SubjectInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3001, next.getIntExtra("id", 0));
	}

	@Test
	public void articleLikeAndCollectAfterLogin() {
		MainActivity main = AppRun.start();
		ListView list = (ListView) main.findViewById(R.id.new_list);
		waitRows(list, 10);
		ActivityController<NewInfoActivity> controller = openArticle(main, list, 1001);
		final NewInfoActivity info = controller.get();
		// Both state rounds for the first photo must answer before a tap counts; the last test
		// shows the locked case.
		waitState(info);
		assertEquals("三里屯春日街拍", text(info, R.id.new_info_title));
		assertEquals("1/3", text(info, R.id.new_info_num));

		// logged out: like sends the user to the account screen; back logged in, like and collect count
		info.findViewById(R.id.new_info_love).performClick();
		Activity account = AppRun.follow(info);
		assertTrue(account instanceof AccountActivity);
		String name = AppRun.newUser("pw1234");
		// The article is paused during the login and resumed after it, as when the account screen
		// closes over it; waitState then waits for its state rounds to answer again.
		controller.pause();
		AppRun.logIn(account, name, "pw1234");
		controller.resume();
		AppRun.settle();
		waitState(info);
		int uid = uid(name);
		String before = text(info, R.id.new_info_love);
		// The label "+1" is taken as zero likes; any other label is the count itself.
		int likes = before.equals("+1") ? 0 : Integer.parseInt(before);

		tapAndWait(info, R.id.new_info_love, "添加喜欢成功");
		assertEquals(String.valueOf(likes + 1), text(info, R.id.new_info_love));
		tapAndWait(info, R.id.new_info_star, "添加收藏成功");
		synchronized (BackendServer.state()) {
			assertTrue(BackendServer.state().setOf(BackendServer.state().likes, uid).contains(2001));
			assertTrue(BackendServer.state().setOf(BackendServer.state().collections, uid).contains(2001));
		}

		// page by page; coming back, the state read from the backend makes the next taps undo
		ViewPager pager = (ViewPager) info.findViewById(R.id.new_info_list);
		pager.setCurrentItem(1, false);
		assertEquals("2/3", text(info, R.id.new_info_num));
		assertEquals("三里屯春日街拍 图2", text(info, R.id.new_info_title));
		// Each page's rounds are let finish; back on photo one, the count and the undo toasts
		// follow the state read on return.
		waitState(info);
		pager.setCurrentItem(0, false);
		waitState(info);
		assertEquals(String.valueOf(likes + 1), text(info, R.id.new_info_love));
		tapAndWait(info, R.id.new_info_love, "取消喜欢成功");
		tapAndWait(info, R.id.new_info_star, "取消收藏成功");
		synchronized (BackendServer.state()) {
			assertFalse(BackendServer.state().setOf(BackendServer.state().likes, uid).contains(2001));
			assertFalse(BackendServer.state().setOf(BackendServer.state().collections, uid).contains(2001));
		}
	}

	@Test
	public void commentPhotoOpensBigImageThatClosesOnTap() {
		// The comment with a picture is posted straight through JsonFactory before the list loads,
		// so article 1008 already has it when its comment list opens.
		MainActivity main = AppRun.start();
		String name = AppRun.newUser("pw1234");
		String image = BackendServer.fileUrl("blue.png");
		JsonFactory.getNewFactory(main).getData("https://app.snapserver.example/index200.php?",
				new PhotoCommentRequest(1008, uid(name), "好看", "", image, "127.0.0.1"), 23);
		ListView list = (ListView) main.findViewById(R.id.new_list);
		waitRows(list, 10);
		NewInfoActivity info = openArticle(main, list, 1008).get();
		waitState(info);
		info.findViewById(R.id.new_info_msg).performClick();
		Activity comments = AppRun.follow(info);
		final ListView commentList = (ListView) comments.findViewById(R.id.comment_list);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return commentList.getAdapter() != null && news(commentList).getCount() > 0;
			}
		});
		row(commentList, 0).findViewById(R.id.item_comment_img).performClick();
		BigImageItemActivity big = AppRun.follow(comments);
		ViewPager pager = (ViewPager) big.findViewById(R.id.bigImg_viewPager);
		// Image URLs travel in the "list" extra; one picture gives a one-page pager holding the
		// posted URL.
		assertEquals(image, big.getIntent().getStringArrayListExtra("list").get(0));
		assertEquals(1, pager.getAdapter().getCount());
		pager.findViewById(R.id.item_gallery_image).performClick();
		assertTrue(big.isFinishing());
	}

	/** The buttons stay locked until both state rounds answered; back leaves without that warning. */
	@Test
	public void buttonsWaitForLikeStateAndBackLeavesAtOnce() {
		MainActivity main = AppRun.start();
		ListView list = (ListView) main.findViewById(R.id.new_list);
		waitRows(list, 10);
		NewInfoActivity info = openArticle(main, list, 1002).get();
		waitState(info);
		// next page: run the main thread one message at a time until its collect round (35, type 0) is in
		((ViewPager) info.findViewById(R.id.new_info_list)).setCurrentItem(1, false);
		// The main looper is stepped one message at a time so the test can stop right after
		// pic_type becomes 1, before the other round's reply is handled.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 20000;
		while (info.pic_type != 1) {
			assertTrue(System.currentTimeMillis() < end);
			// An empty queue sleeps 5 ms so a background reply can post; the 20 s deadline fails
			// the test if pic_type never reaches 1.
			if (looper.isIdle()) {
				SystemClock.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
		info.findViewById(R.id.new_info_love).performClick();
		// With is_state still false the like tap gives this toast and starts nothing, not even the
		// account screen.
		assertEquals("数据加载未完成！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());

		ShadowToast.reset();
		info.findViewById(R.id.new_info_back).performClick();
		assertTrue(info.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Walks the wrapped adapter to the row whose document_id matches; the loop has no other stop,
	 * so the id must be among the loaded rows. The click position adds the header count, e.g. one
	 * header and a match at i = 2 give position 3.
	 */
	private static ActivityController<NewInfoActivity> openArticle(MainActivity main, ListView list, int id) {
		ListAdapter news = news(list);
		int i = 0;
		while (((NewListModel) news.getItem(i)).document_id != id) {
			i++;
		}
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("type", -1));
		return Robolectric.buildActivity(NewInfoActivity.class, intent).setup();
	}

	/**
	 * Ready means is_state true and pic_type 1 together.
	 */
	private static void waitState(final NewInfoActivity info) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.is_state && info.pic_type == 1;
			}
		});
	}

	/**
	 * The toast is reset before the tap so an equal toast from an earlier tap cannot end the wait
	 * at once.
	 */
	private static void tapAndWait(Activity activity, int id, final String toast) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static int uid(String name) {
		synchronized (BackendServer.state()) {
			return BackendServer.state().userByName(name).uid;
		}
	}

	/**
	 * mList holds one view per banner page, indexed like the pager, so this is the current page's
	 * title view.
	 */
	private static View bannerTitle(ViewPager pager) {
		return ((NewPagerAdapter) pager.getAdapter()).mList.get(pager.getCurrentItem())
				.findViewById(R.id.item_new_page_title);
	}

	private static ListAdapter news(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView list, int index) {
		return news(list).getView(index, null, list);
	}

	private static String rowText(ListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static void waitRows(final ListView list, final int count) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news(list).getCount() == count;
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
