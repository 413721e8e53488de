/*
 * Drives the comment screens end to end under Robolectric against an in-process backend: each test
 * starts the app with AppRun, creates users, seeds comments through postAs, then taps through the
 * article viewer, comment list, editor, photo chooser, big-image viewer and report screen. Each
 * test then checks both the views and the records held by BackendServer.state(). The helpers
 * chain: openArticle finds the news row, tapMsg waits until the viewer accepts the comment tap,
 * and openList or tapComment go on from there. listAfterPost settles which list a finished editor
 * leads to, falling back on the field passed, which tapComment or a test must set first.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.backend.BackendState;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.model.NewListModel;
import com.bridalin.streetsnap.json.request.PhotoCommentRequest;
import com.bridalin.streetsnap.json.response.PhotoCommentResponse;
import com.bridalin.streetsnap.ui.activity.BigImageItemActivity;
import com.bridalin.streetsnap.ui.activity.ChoosePhotoActivity;
import com.bridalin.streetsnap.ui.activity.CommentActivity;
import com.bridalin.streetsnap.ui.activity.CommentListActivity;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class CommentsTest {
	/**
	 * The same password is given to newUser when each user is created and to logIn later.
	 */
	private static final String PW = "pw#&123456";
	/**
	 * Backend file URLs; the backend stores a comment's images as these URLs joined by commas,
	 * e.g. RED + "," + GREEN for two photos.
	 */
	private static final String RED = BackendServer.fileUrl("red.png");
	private static final String GREEN = BackendServer.fileUrl("green.png");

	/** The comment list tapComment passed through, if any. */
	private CommentListActivity passed;

	@Test
	public void writeCommentWithPhotosShowsInList() {
		MainActivity main = AppRun.start();
		String me = AppRun.newUser(PW);
		Activity info = openArticle(main, 1005);
		// The user is logged out, so the first tap ends on the login screen handed to logIn; only
		// the second tap reaches the editor.
		AppRun.logIn(tapComment(info), me, PW);
		CommentActivity editor = (CommentActivity) tapComment(info);
		EditText text = (EditText) editor.findViewById(R.id.comment_text);
		View commit = editor.findViewById(R.id.comment_commit);
		// With no text yet, the send button is not clickable.
		assertFalse(commit.isClickable());
		// text typed and wiped again: the button stays on, the send is refused
		text.setText("好");
		text.setText("");
		commit.performClick();
		// Text that was typed and then wiped leaves the button clickable, so the refusal must come
		// from the send itself.
		assertEquals("您还没评论", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) editor.findViewById(R.id.comment_grid);
		// a photo picked, then ticked off again, is dropped
		choose(editor, grid, 0);
		// The grid holds the picked photos plus a trailing "+" cell (openChooser taps the last
		// cell), so one photo gives 2 cells and none gives 1.
		assertEquals(2, grid.getCount());
		choose(editor, grid, 0);
		assertEquals(1, grid.getCount());
		ChoosePhotoActivity chooser = openChooser(editor, grid);
		GridView photos = (GridView) chooser.findViewById(R.id.choose_grid);
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 0);
		chooser.findViewById(R.id.title_back).performClick();
		// The chooser's result is handed to the editor by hand, together with the chooser's own
		// intent, result code and data.
		shadowOf(editor).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
		// Two photos plus the "+" cell make 3.
		assertEquals(3, grid.getCount());
		// the chooser opens again with both photos ticked
		chooser = openChooser(editor, grid);
		photos = (GridView) chooser.findViewById(R.id.choose_grid);
		ImageView sure = (ImageView) photos.getAdapter().getView(1, null, photos).findViewById(R.id.item_choose_sure);
		assertEquals(R.drawable.btn_choose_down, shadowOf(sure.getDrawable()).getCreatedFromResId());
		// The chooser is left by the back key this time; the posted row later shows exactly two
		// images, so the earlier choice stands.
		chooser.onBackPressed();

		text.setText("#周末#黑&白 50%");
		commit.performClick();
		ListView lv = listAfterPost(editor);
		assertTrue(ShadowToast.showedToast("评论成功"));
		View row = row(lv, 0);
		assertEquals(me, text(row, R.id.item_comment_name));
		// The space in "黑&白 50%" is gone, both in the list and in the backend, while '#', '&' and
		// '%' arrive unchanged.
		assertEquals("#周末#黑&白50%", text(row, R.id.item_comment_text));
		// Two images: the second slot is visible and the third is INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_comment_img2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_comment_img3).getVisibility());
		// Backend records are read while holding the lock on the state object.
		synchronized (BackendServer.state()) {
			List<BackendState.Comment> all = BackendServer.state().commentsOf(1005);
			// The newest comment is last in commentsOf, so this is the one just sent.
			BackendState.Comment c = all.get(all.size() - 1);
			assertEquals("#周末#黑&白50%", c.content);
			assertEquals(RED + "," + GREEN, c.images);
		}
	}

	@Test
	public void listPagesRefreshesAndOpensCommentImages() {
		MainActivity main = AppRun.start();
		String other = AppRun.newUser(PW);
		// 20 plain comments plus the three-image one make 21, one more than the first page of 20
		// rows; the newest, "三张图", is row 0.
		for (int k = 1; k <= 20; k++) {
			postAs(other, 1002, "第" + k + "条", "");
		}
		postAs(other, 1002, "三张图", RED + "," + GREEN + "," + RED);
		CommentListActivity list = openList(main, 1002);
		ListView lv = (ListView) list.findViewById(R.id.comment_list);
		assertEquals(20, rows(lv));
		View row = row(lv, 0);
		assertEquals("三张图", text(row, R.id.item_comment_text));
		row.findViewById(R.id.item_comment_img2).performClick();
		BigImageItemActivity big = AppRun.follow(list);
		ViewPager pager = (ViewPager) big.findViewById(R.id.bigImg_viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Tapping the second image opens the pager on index 1 of the comment's 3 images.
		assertEquals(1, pager.getCurrentItem());

		postAs(other, 1002, "刚刚发的", "");
		pullDown(lv);
		AppRun.waitFor(rowText(lv, "刚刚发的"));
		// After the pull-down the list holds only the first 20 rows again, with the new comment on
		// top.
		assertEquals(20, rows(lv));
		// The article now has at least 22 comments, so one load-more tap fills up to min(count,
		// 40). Row 2 is then "第20条", after "刚刚发的" and "三张图".
		loadMore(lv, Math.min(count(1002), 40));
		assertEquals("第20条", text(row(lv, 2), R.id.item_comment_text));
	}

	@Test
	public void loadMoreRecoversAfterNetworkDropAndEndsOnEmptyPage() {
		MainActivity main = AppRun.start();
		String other = AppRun.newUser(PW);
		// 21 comments, one more than the first page, so a second page is known to exist.
		for (int k = 1; k <= 21; k++) {
			postAs(other, 1002, "再来" + k, "");
		}
		CommentListActivity list = openList(main, 1002);
		ListView lv = (ListView) list.findViewById(R.id.comment_list);
		assertEquals(20, rows(lv));
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The active network is removed so the next load-more tap finds no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		footer(lv).performClick();
		AppRun.settle();
		assertEquals("请确认网络是否连接！", ShadowToast.getTextOfLatestToast());
		// After the failed load the footer spinner is hidden again.
		assertEquals(View.INVISIBLE, footer(lv).findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(net);
		int total = count(1002);
		// the page that failed is asked again, none is skipped
		loadMore(lv, Math.min(total, 40));
		// "再来21" is the newest, so index 20, the 21st row, is "再来1".
		assertEquals("再来1", text(row(lv, 20), R.id.item_comment_text));
		while (rows(lv) < total) {
			// Pages of 20 are requested until every comment is shown; the last step stops at
			// total, e.g. 45 gives 20, 40, 45.
			loadMore(lv, Math.min(total, rows(lv) + 20));
		}
		footer(lv).performClick();
		AppRun.waitFor(toast("没有更多评论了！"));
		// Tapping the footer once more gives the empty-page toast and adds no rows.
		assertEquals(total, rows(lv));
	}

	@Test
	public void deleteOwnCommentRefreshesTheList() {
		MainActivity main = AppRun.start();
		String me = AppRun.newUser(PW);
		postAs(me, 1003, "我自己的", "");
		CommentListActivity list = openList(main, 1003);
		// deleting needs the owner logged in
		list.findViewById(R.id.comment_list_next).performClick();
		AppRun.logIn(AppRun.follow(list), me, PW);
		ListView lv = (ListView) list.findViewById(R.id.comment_list);
		// The list has to be resumed before it reloads as the logged-in owner.
		returnTo(list);
		AppRun.waitFor(rowText(lv, "我自己的"));
		row(lv, 0).findViewById(R.id.item_comment_tou).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// For one's own comment the dialog hides the reply option and the second option reads
		// delete.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_comment_camera).getVisibility());
		assertEquals("删除该评论", text(dialog.findViewById(R.id.dialog_comment_feedback), 0));
		dialog.findViewById(R.id.dialog_comment_feedback).performClick();
		AppRun.waitFor(toast("删除成功"));
		// settle lets the reload that follows the delete finish before rows are counted.
		AppRun.settle();
		// the list shows what the backend kept, also when that is nothing
		assertEquals(count(1003), rows(lv));
		for (int i = 0; i < lv.getChildCount(); i++) {
			View t = lv.getChildAt(i).findViewById(R.id.item_comment_text);
			// Header and footer children have no item_comment_text, hence the null guard.
			assertFalse(t != null && "我自己的".equals(((TextView) t).getText().toString()));
		}
	}

	@Test
	public void othersCommentOffersReportAndReply() {
		MainActivity main = AppRun.start();
		String me = AppRun.newUser(PW);
		String other = AppRun.newUser(PW);
		int cid = postAs(other, 1001, "别人的评论", "");
		CommentListActivity list = openList(main, 1001);
		ListView lv = (ListView) list.findViewById(R.id.comment_list);
		// For another user's comment, the dialog offers reply and report instead of delete.
		row(lv, 0).findViewById(R.id.item_comment_tou).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("回复该评论", text(dialog.findViewById(R.id.dialog_comment_camera), 0));
		assertEquals("举报", text(dialog.findViewById(R.id.dialog_comment_feedback), 0));
		dialog.findViewById(R.id.dialog_comment_feedback).performClick();
		ReportActivity report = AppRun.follow(list);
		View commit = report.findViewById(R.id.report_commit);
		assertFalse(commit.isClickable());
		ListView reasons = (ListView) report.findViewById(R.id.report_list);
		// Picking a reason makes the send button clickable; reason position 2 is stored by the
		// backend as type 3.
		reasons.performItemClick(null, 2, 0);
		assertTrue(commit.isClickable());
		commit.performClick();
		// The first send from a logged-out user opens the login screen; the second send goes
		// through.
		AppRun.logIn(AppRun.follow(report), me, PW);
		commit.performClick();
		AppRun.waitFor(toast("举报成功"));
		synchronized (BackendServer.state()) {
			List<BackendState.Report> all = BackendServer.state().reports;
			BackendState.Report r = all.get(all.size() - 1);
			assertEquals(cid, r.commentId);
			assertEquals(3, r.type);
			assertEquals(BackendServer.state().userByName(me).uid, r.uid);
		}
		// a second report starts with no reason picked
		row(lv, 0).findViewById(R.id.item_comment_tou).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_feedback).performClick();
		ReportActivity again = AppRun.follow(list);
		ListView reasons2 = (ListView) again.findViewById(R.id.report_list);
		View check = reasons2.getAdapter().getView(2, null, reasons2).findViewById(R.id.report_check);
		assertEquals(View.INVISIBLE, check.getVisibility());
		assertFalse(again.findViewById(R.id.report_commit).isClickable());

		// a reply needs text after the "回复 name:" it starts with
		row(lv, 0).findViewById(R.id.item_comment_tou).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_camera).performClick();
		// The editor may finish without starting a list, so listAfterPost needs this list to fall
		// back on.
		passed = list;
		CommentActivity editor = AppRun.follow(list);
		EditText text = (EditText) editor.findViewById(R.id.comment_text);
		assertEquals("回复 " + other + ":", text.getText().toString());
		editor.findViewById(R.id.comment_commit).performClick();
		// The prefilled "回复 name:" alone counts as no reply text.
		assertEquals("您还没回复", ShadowToast.getTextOfLatestToast());
		text.append("同款#在哪&买");
		editor.findViewById(R.id.comment_commit).performClick();
		listAfterPost(editor);
		AppRun.waitFor(rowText(lv, "回复 " + other + ":同款#在哪&买"));
		synchronized (BackendServer.state()) {
			List<BackendState.Comment> all = BackendServer.state().commentsOf(1001);
			// The list shows the whole reply, while the backend keeps the "@name:" part in
			// content2.
			assertEquals("@" + other + ":", all.get(all.size() - 1).content2);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Taps the home news row of the article; returns its photo viewer. */
	private static Activity openArticle(MainActivity main, int documentId) {
		final ListView news = (ListView) main.findViewById(R.id.new_list);
		// Waits until the news list holds at least one data row besides headers and footers.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news.getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount();
			}
		});
		// Adapter positions include the headers, so the search starts after them and stops before
		// the footers.
		for (int i = news.getHeaderViewsCount(); i < news.getCount() - news.getFooterViewsCount(); i++) {
			if (((NewListModel) news.getAdapter().getItem(i)).document_id == documentId) {
				news.performItemClick(null, i, 0);
				return AppRun.follow(main);
			}
		}
		throw new AssertionError("no news row for " + documentId);
	}

	/** Taps the viewer's comment button until it is taken (refused while loading). */
	private static Activity tapMsg(final Activity info) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The click is repeated on every poll, because taps are ignored while the viewer
				// is still loading.
				info.findViewById(R.id.new_info_msg).performClick();
				return shadowOf(info).peekNextStartedActivity() != null;
			}
		});
		return AppRun.follow(info);
	}

	/** The comment list of an article with comments, reached from its viewer, loaded. */
	private static CommentListActivity openList(MainActivity main, int documentId) {
		// The cast holds only for an article that already has comments; otherwise the viewer opens
		// the editor instead.
		CommentListActivity list = (CommentListActivity) tapMsg(openArticle(main, documentId));
		final ListView lv = (ListView) list.findViewById(R.id.comment_list);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) > 0;
			}
		});
		return list;
	}

	/** The viewer's comment button, then the list's 写评论 when the article already has comments. */
	private Activity tapComment(Activity info) {
		Activity next = tapMsg(info);
		// For an article with no comments, the viewer opens the next screen (editor or login)
		// directly.
		if (!(next instanceof CommentListActivity)) {
			return next;
		}
		passed = (CommentListActivity) next;
		next.findViewById(R.id.comment_list_next).performClick();
		return AppRun.follow(next);
	}

	/** After a send: the list the editor opens, or the one it goes back to. */
	private ListView listAfterPost(final CommentActivity editor) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		// If the editor started a new activity, that is the list; otherwise the editor went back
		// to passed, which is then resumed.
		Activity list = shadowOf(editor).peekNextStartedActivity() != null ? AppRun.follow(editor) : passed;
		if (list == passed) {
			returnTo(passed);
		}
		final ListView lv = (ListView) list.findViewById(R.id.comment_list);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) > 0;
			}
		});
		// Lets the remaining toasts and adapter updates finish before the caller asserts.
		AppRun.settle();
		return lv;
	}

	/** The screen comes back to the front after the one it started has closed. */
	private static void returnTo(Activity activity) {
		// Pause then resume, so the activity's onResume runs as it would on the way back.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
	}

	/** Taps the grid's "+" cell and waits for the chooser to show the album. */
	private static ChoosePhotoActivity openChooser(CommentActivity editor, GridView grid) {
		grid.performItemClick(null, grid.getCount() - 1, 0);
		ChoosePhotoActivity chooser = AppRun.follow(editor);
		final GridView photos = (GridView) chooser.findViewById(R.id.choose_grid);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getCount() > 0;
			}
		});
		return chooser;
	}

	/** Opens the chooser, taps the given photos and leaves by its back button, handing the choice back. */
	private static void choose(CommentActivity editor, GridView grid, int... taps) {
		ChoosePhotoActivity chooser = openChooser(editor, grid);
		GridView photos = (GridView) chooser.findViewById(R.id.choose_grid);
		// Each tap toggles a photo, so the same index given twice drops it again.
		for (int i : taps) {
			photos.performItemClick(null, i, 0);
		}
		chooser.findViewById(R.id.title_back).performClick();
		shadowOf(editor).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
	}

	/** Setup: a comment sent with the app's own request 23; returns its id. */
	private static int postAs(String name, int article, String text, String images) {
		int uid;
		synchronized (BackendServer.state()) {
			// postAs needs the user's uid, which is looked up by name in the backend.
			uid = BackendServer.state().userByName(name).uid;
		}
		// Sends the same request as the app with request code 23; the reply's data field is the
		// new comment's id.
		Object reply = JsonFactory.getNewFactory(RuntimeEnvironment.getApplication()).getData(
				"https://app.snapserver.example/index200.php?",
				new PhotoCommentRequest(article, uid, text, "", images, "10.0.0.2"), 23);
		return ((PhotoCommentResponse) reply).data;
	}

	private static int count(int article) {
		synchronized (BackendServer.state()) {
			// The backend's full count for the article, regardless of how many pages the list has
			// loaded.
			return BackendServer.state().commentsOf(article).size();
		}
	}

	/** The rows the list shows (it counts what its adapter told it). */
	private static int rows(ListView lv) {
		// A list with no adapter yet counts as 0; headers and footers are not rows.
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i as the list shows it. */
	private static View row(ListView lv, int i) {
		// Builds a fresh view from the adapter for row i, offset by the headers; it is not the
		// child shown on screen.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static View footer(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// The last adapter position is the footer that loads the next page.
		return a.getView(a.getCount() - 1, null, lv);
	}

	private static String text(View parent, int id) {
		// An id of 0 means parent is itself the TextView, as with the dialog options.
		View v = id == 0 ? parent : parent.findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Taps "查看更多" and waits for the list to hold n rows. */
	private static void loadMore(final ListView lv, final int n) {
		footer(lv).performClick();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly n rows, not at least n.
				return rows(lv) == n;
			}
		});
	}

	private static Callable<Boolean> rowText(final ListView lv, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// False while the list is still empty, so it can be polled before the first load.
				return rows(lv) > 0 && text.equals(text(row(lv, 0), R.id.item_comment_text));
			}
		};
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		};
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pullDown(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// All events share downTime t; the finger goes down at y 20, moves in ten steps of 40 up
		// to 400, and is lifted after 500 ms.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
		for (int y = 40; y <= 400; y += 40) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}
