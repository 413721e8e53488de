/*
 * Checks the topics tab and the screens its topics lead to: paging of the topic list, the topic
 * detail grid, the vote ranking with its photo pager, and the topic web page. Each test taps its
 * way in and waits through AppRun.waitFor on conditions re-read on every poll, because the data
 * arrives from the backend on other threads. Backend state is read inside synchronized blocks on
 * BackendServer.state(). The helpers select the tab, wait for counts, toasts and text, pull to
 * refresh, cycle pause and resume, and drive the share sheet.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.ui.activity.CommentActivity;
import com.bridalin.streetsnap.ui.activity.CommentListActivity;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.NewInfoActivity;
import com.bridalin.streetsnap.ui.activity.ReferendumActivity;
import com.bridalin.streetsnap.ui.activity.ReferendumPhotoActivity;
import com.bridalin.streetsnap.ui.activity.ShareActivity;
import com.bridalin.streetsnap.ui.activity.StarsInfoActivity;
import com.bridalin.streetsnap.ui.activity.SubjectInfoActivity;
import com.bridalin.streetsnap.ui.activity.WebSubActivity;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.fragment.SubjectFragment;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class TopicsTest {

	/**
	 * Position 0 is the refresh header, so positions 1 to 3 are the three topics, each opening a
	 * different screen: 1 the ranking with id 401, 2 the topic detail with id 3001, and 3 the web
	 * page by its url.
	 */
	@Test
	public void topicListRefreshesLoadsMoreAndOpensEachTopicByItsType() {
		MainActivity main = AppRun.start();
		ListView list = topics(main);
		assertEquals("本周街拍人气榜", text(list.getChildAt(1), R.id.item_subject_info));
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ReferendumActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(401, next.getIntExtra("id", 0));
		list.performItemClick(null, 2, 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(SubjectInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3001, next.getIntExtra("id", 0));
		list.performItemClick(null, 3, 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebSubActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.streetsnap.example/special/13.html", next.getStringExtra("url"));
		// pulling up past the last topic
		footer(list).performClick();
		// The footer tap asks for the next page; the backend has none, so the toast appears and
		// the count stays at 5.
		waitForToast("没有更多专题了");
		assertEquals(5, list.getCount());
		// After the pull, the refresh is done once the header's time label carries its refreshed
		// prefix; a count still at 5 shows that the refresh replaced the rows rather than
		// appending them.
		pullDown(list);
		final ListView refreshed = list;
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(refreshed, R.id.xlistview_header_time).startsWith("今天：");
			}
		});
		assertEquals(5, list.getCount());
	}

	@Test
	public void laterPagesAppendAndAReturnToTheTabStartsAgainAtPageOne() {
		MainActivity main = AppRun.start();
		ListView list = topics(main);
		((SubjectFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_lin)).count = 2;
		// With a page size of two, the refresh brings header, two topics and footer, 4 rows, and
		// the footer tap adds the third topic for 5; pause and resume then reload page one, back
		// to 4.
		pullDown(list);
		waitForCount(main, R.id.subject_list, 4);
		footer(list).performClick();
		waitForCount(main, R.id.subject_list, 5);
		pauseAndResume(main);
		AppRun.settle();
		assertEquals(4, list.getCount());
		// The row is built from the adapter, so it shows the data held now rather than a child
		// view left over from before the reload.
		assertEquals("本周街拍人气榜", text(list.getAdapter().getView(1, null, list), R.id.item_subject_info));
	}

	@Test
	public void topicDetailShowsTwoColumnsAndOpensArticleCommentsAndSharing() {
		MainActivity main = AppRun.start();
		topics(main).performItemClick(null, 2, 0);
		Activity info = AppRun.follow(main);
		ListView list = waitForCount(info, R.id.subject_info_list, 4);
		assertEquals("五月街拍专题", text(info, R.id.subject_info_title));
		assertEquals("2014-05-19 星期一", text(info, R.id.subject_info_time));
		int comments;
		// The state is read under its own monitor, so the read cannot interleave with code
		// synchronized on the same object.
		synchronized (BackendServer.state()) {
			comments = BackendServer.state().commentsOf(3001).size();
		}
		// The label wraps the comment count in parentheses; 2 comments show as (2).
		assertEquals("(" + comments + ")", text(info, R.id.subject_info_num));
		// Position 2 is the second picture row, so its second cell holds the fourth picture, and
		// the article intent carries index 3 for it, counting from zero.
		list.getAdapter().getView(2, null, list).findViewById(R.id.subject_info_img2).performClick();
		Intent article = shadowOf(info).getNextStartedActivity();
		assertEquals(NewInfoActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(3001, article.getIntExtra("id", 0));
		assertEquals(3, article.getIntExtra("index", 0));
		assertEquals(3, article.getIntExtra("type", 0));
		footer(list).performClick();
		waitForToast("没有更多图片了");
		assertEquals(4, list.getCount());
		info.findViewById(R.id.subject_info_msg).performClick();
		// While logged out, the comment button opens the account screen when the topic has no
		// comments and the comment list otherwise.
		assertEquals((comments == 0 ? AccountActivity.class : CommentListActivity.class).getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		Intent share = share(info, R.id.subject_info_share, R.id.share_weixin);
		assertEquals("五月街拍专题", share.getStringExtra("share_info"));
		assertEquals("http://www.streetsnap.example/special/3001.html", share.getStringExtra("share_url"));
		assertEquals("http://app.streetsnap.example/files/blue.png", share.getStringExtra("share_img"));
	}

	@Test
	public void voteRankingPhotosPageWithLikeCollectStateCommentsStarAndSharing() {
		MainActivity main = AppRun.start();
		topics(main).performItemClick(null, 1, 0);
		Activity rank = AppRun.follow(main);
		ListView rows = waitForCount(rank, R.id.referendum_list, 3);
		// The header holds the first four places and each list row three more, so eight places
		// make 1 + 2 = 3 items: places 5 to 7, then 8 alone.
		assertEquals("2014  第21周", text(rank, R.id.item_referendum_title));
		assertEquals("林夏 Lin Xia", text(rank, R.id.item_referendum_name));
		// the last row (TOP 8 alone), drawn into the recycled full row above it
		ListAdapter a = rows.getAdapter();
		// Passing the full row at position 1 as convertView makes the adapter rebind a recycled
		// row, so any cell left visible from places 5 to 7 would show up; the unused cells'
		// parents must be INVISIBLE.
		View last = a.getView(2, a.getView(1, null, rows), rows);
		assertEquals("TOP 8 ", text(last, R.id.item_referendum_num_11));
		assertEquals(View.INVISIBLE, ((View) last.findViewById(R.id.item_referendum_num_12).getParent()).getVisibility());
		rank.findViewById(R.id.item_referendum_2).performClick();
		Activity photo = AppRun.follow(rank);
		TextView love = (TextView) photo.findViewById(R.id.new_info_love);
		waitForText(love);
		assertEquals("2/8", text(photo, R.id.new_info_num));
		assertEquals("三里屯春日街拍 图2", text(photo, R.id.new_info_title));
		AppRun.settle();
		int likes = Integer.parseInt(love.getText().toString());
		// a like while logged out asks for an account first
		love.performClick();
		Activity account = AppRun.follow(photo);
		assertTrue(account instanceof AccountActivity);
		// A fresh account is created and logged in from the account screen the like opened; the
		// toast awaited after the next tap shows that the like then succeeds.
		String name = AppRun.newUser("pw123456");
		AppRun.logIn(account, name, "pw123456");
		love.performClick();
		waitForToast("添加喜欢成功");
		photo.findViewById(R.id.new_info_star).performClick();
		waitForToast("添加收藏成功");
		// Likes and collections are kept per user id, and both must now hold photo 2002.
		synchronized (BackendServer.state()) {
			assertTrue(BackendServer.state().likes.get(UserInfoUtil.getId()).contains(2002));
			assertTrue(BackendServer.state().collections.get(UserInfoUtil.getId()).contains(2002));
		}
		ViewPager pager = (ViewPager) photo.findViewById(R.id.new_info_list);
		// Page 3 belongs to another article, and the share then takes that page's title and
		// article 1002's address, so sharing follows the page shown.
		pager.setCurrentItem(3);
		assertEquals("机场私服大盘点 图1", text(photo, R.id.new_info_title));
		Intent share = share(photo, R.id.new_info_share, R.id.share_friend);
		assertEquals("http://www.streetsnap.example/article/1002.html", share.getStringExtra("share_url"));
		assertEquals("机场私服大盘点 图1", share.getStringExtra("share_info"));
		// opened again at the same photo, it shows this user's like and collection
		rank.findViewById(R.id.item_referendum_2).performClick();
		// A second photo screen at the same place loads this user's state from the backend: one
		// more like than before and the pressed star drawable.
		Activity again = AppRun.follow(rank);
		TextView loveAgain = (TextView) again.findViewById(R.id.new_info_love);
		waitForText(loveAgain);
		AppRun.settle();
		assertEquals(String.valueOf(likes + 1), loveAgain.getText().toString());
		assertEquals(R.drawable.btn_bottom_star_down,
				shadowOf(((ImageView) again.findViewById(R.id.new_info_star)).getDrawable()).getCreatedFromResId());
		int comments;
		synchronized (BackendServer.state()) {
			comments = BackendServer.state().commentsOf(1002).size();
		}
		// The tap is on the first photo screen, still on article 1002 after the page turn; now
		// logged in, zero comments lead to CommentActivity and any comments lead to the list.
		photo.findViewById(R.id.new_info_msg).performClick();
		assertEquals((comments == 0 ? CommentActivity.class : CommentListActivity.class).getName(),
				shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
		photo.findViewById(R.id.new_info_icon).performClick();
		Intent star = shadowOf(photo).getNextStartedActivity();
		assertEquals(StarsInfoActivity.class.getName(), star.getComponent().getClassName());
		assertEquals(306, star.getIntExtra("id", 0));
	}

	@Test
	public void rankingOfExactlyFourFillsTheHeader() {
		AppRun.start();
		// AppRun.start runs first; the ranking is then built straight from an intent with id 402,
		// without going through the topic list.
		Activity rank = Robolectric.buildActivity(ReferendumActivity.class, new Intent().putExtra("id", 402)).setup().get();
		AppRun.settle();
		assertEquals("果果 Guoguo", text(rank, R.id.item_referendum_name));
		assertEquals(1, ((ListView) rank.findViewById(R.id.referendum_list)).getCount());
	}

	@Test
	public void rankingOfNineEndsWithTwoCellsAndItsPagerOpenedPastTheEndShowsTheLast() {
		AppRun.start();
		Activity rank = Robolectric.buildActivity(ReferendumActivity.class, new Intent().putExtra("id", 403)).setup().get();
		ListView rows = waitForCount(rank, R.id.referendum_list, 3);
		// the last row (TOP 8 and TOP 9), drawn into the recycled full row above it
		ListAdapter a = rows.getAdapter();
		// Nine places give rows of places 5 to 7, then 8 and 9, so the last row shows two cells
		// and hides the third.
		View last = a.getView(2, a.getView(1, null, rows), rows);
		assertEquals("TOP 9 ", text(last, R.id.item_referendum_num_12));
		assertEquals(View.INVISIBLE, ((View) last.findViewById(R.id.item_referendum_num_13).getParent()).getVisibility());
		// a place in the ranking that its pictures no longer reach
		Activity photo = Robolectric.buildActivity(ReferendumPhotoActivity.class,
				new Intent().putExtra("id", 403).putExtra("index", 9)).setup().get();
		// Asked for place 9, the pager opens at its last page, so the counter shows 9/9 with the
		// title the test expects for that picture.
		TextView num = (TextView) photo.findViewById(R.id.new_info_num);
		waitForText(num);
		assertEquals("9/9", num.getText().toString());
		assertEquals("本周最热街拍图 图4", text(photo, R.id.new_info_title));
	}

	@Test
	public void topicDetailLaidOutOnReturnBeforeItsReloadAndALastRowFilledByTheNextPage() {
		MainActivity main = AppRun.start();
		topics(main).performItemClick(null, 2, 0);
		final SubjectInfoActivity info = AppRun.follow(main);
		ListView list = waitForCount(info, R.id.subject_info_list, 4);
		info.count = 3;
		// back from another screen, the list is laid out before the reload comes back; a tap on
		// any picture it still shows must not reach the emptied list
		pauseAndResume(info);
		// Forcing measure and layout at the current size lays the list out at once, before the
		// reload answers, leaving two children to tap.
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			View img = list.getChildAt(i).findViewById(R.id.subject_info_img1);
			// Children without the first picture cell, such as the header, are skipped; the taps
			// must not fail on the emptied list.
			if (img != null) {
				img.performClick();
			}
		}
		// Page one with three pictures gives header, a row of two, a row of one and the footer:
		// again 4 rows.
		waitForCount(info, R.id.subject_info_list, 4);
		// three pictures: the second row holds one; the next page brings its second
		View row = list.getAdapter().getView(2, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.subject_info_img2).getVisibility());
		footer(list).performClick();
		// The wait is on the picture list rather than the row count, since the fourth picture
		// fills the second row and the count stays at 4.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.mList.size() == 4;
			}
		});
		row = list.getAdapter().getView(2, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.subject_info_img2).getVisibility());
	}

	@Test
	public void topicWebPageLoadsWithBackForwardReloadShareAndResumes() {
		MainActivity main = AppRun.start();
		topics(main).performItemClick(null, 3, 0);
		Activity web = AppRun.follow(main);
		WebView view = (WebView) web.findViewById(R.id.web_news);
		ShadowWebView sv = shadowOf(view);
		String start = "http://www.streetsnap.example/special/13.html";
		assertEquals(start, sv.getLastLoadedUrl());
		// nothing to go back to yet
		sv.pushEntryToHistory(start);
		// With a single history entry, the finished page leaves the back button unclickable.
		sv.getWebViewClient().onPageFinished(view, start);
		View back = web.findViewById(R.id.btn_web_back);
		assertFalse(back.isClickable());
		back.performClick();
		// performClick runs a set listener whether or not the view is clickable, so zero goBack
		// calls show that the handler itself did not go back.
		assertEquals(0, sv.getGoBackInvocations());
		// a link in the page, then a link back to the first page
		String link = "http://www.streetsnap.example/special/13-2.html";
		// A link not yet in the history is loaded as a new page.
		sv.getWebViewClient().shouldOverrideUrlLoading(view, link);
		assertEquals(link, sv.getLastLoadedUrl());
		sv.pushEntryToHistory(link);
		// A link to the previous history entry goes back instead of loading the page again,
		// counted as one goBack.
		sv.getWebViewClient().shouldOverrideUrlLoading(view, start);
		assertEquals(1, sv.getGoBackInvocations());
		// back on the first page, the same link opens its page again
		sv.getWebViewClient().shouldOverrideUrlLoading(view, link);
		assertEquals(link, view.getUrl());
		web.findViewById(R.id.btn_web_next).performClick();
		assertEquals(1, sv.getGoForwardInvocations());
		back.performClick();
		assertEquals(2, sv.getGoBackInvocations());
		// and so it does after the back button
		sv.getWebViewClient().shouldOverrideUrlLoading(view, link);
		assertEquals(link, view.getUrl());
		assertEquals(2, sv.getGoBackInvocations());
		web.findViewById(R.id.btn_web_shua).performClick();
		assertEquals(1, sv.getReloadInvocations());
		// An error report makes the client load its own error page through loadDataWithBaseURL in
		// place of the failed address.
		sv.getWebViewClient().onReceivedError(view, -2, "", start);
		assertTrue(sv.getLastLoadDataWithBaseURL().data.contains("系统忙碌"));
		Intent share = share(web, R.id.btn_web_share, R.id.share_sina);
		assertEquals("听设计师聊街头。", share.getStringExtra("share_info"));
		assertEquals(start, share.getStringExtra("share_url"));
		assertEquals(3, share.getIntExtra("type", 0));
		pauseAndResume(web);
		assertTrue(sv.wasOnPauseCalled() && sv.wasOnResumeCalled());
	}

	/** The topics tab, selected and filled: refresh header, three topics, load-more footer. */
	private static ListView topics(MainActivity main) {
		main.findViewById(R.id.bottom_2).performClick();
		return waitForCount(main, R.id.subject_list, 5);
	}

	/**
	 * Looks the list up again on each poll, because it may not exist yet; getCount includes header
	 * and footer views. Returns the list found once the count matches.
	 */
	private static ListView waitForCount(final Activity a, final int id, final int count) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) a.findViewById(id);
				return l != null && l.getCount() == count;
			}
		});
		return (ListView) a.findViewById(id);
	}

	private static void waitForToast(final String text) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts, so a matching toast shown earlier and not yet
				// replaced also passes.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitForText(final TextView view) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().length() > 0;
			}
		});
	}

	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The load-more footer, as the list hands it out. */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** A pull down from the top of the list, past the refresh header. */
	private static void pullDown(ListView list) {
		// All four events share one timestamp, and the finger moves from y 10 to 600, a 590-pixel
		// pull, before release.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The screen goes to the background and comes back, as when another screen was on top. */
	private static void pauseAndResume(Activity a) {
		// Only onPause and onResume run here; onStop and onStart do not, so code hooked into those
		// is not exercised.
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
	}

	/** Taps share, then a platform in the share sheet; returns the intent for ShareActivity. */
	private static Intent share(Activity from, int button, int platform) {
		from.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(platform).performClick();
		// The platform tap in the latest dialog must start ShareActivity, and its intent is
		// returned for the checks on its extras.
		Intent share = shadowOf(from).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		return share;
	}
}
