/*
 * Drives the settings screen end to end under Robolectric against the in-process backend. Each
 * test goes through settings(), which starts the backend, creates a fresh user, logs in from the
 * me tab and follows the settings click, then clicks views and checks texts, toasts, dialogs,
 * stored switch values and backend state. Work that finishes in the background is awaited by
 * polling a view or flag with AppRun.waitFor before asserting. The name field is only set inside
 * settings(), so that call has to come before any use of name.
 */
package com.bridalin.streetsnap;

import static com.bridalin.streetsnap.MeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.backend.BackendState;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.PullActivity;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class SettingsTest {

	/**
	 * User name created by settings(); the feedback test builds the expected contact address and
	 * the backend lookup from it.
	 */
	private String name;

	/** A new user logs in from the me tab and opens the settings. */
	private Activity settings() {
		// The backend is started before a user is created or logged in.
		BackendServer.start();
		name = AppRun.newUser("secret1");
		MainActivity main = MeTest.logIn(name);
		main.findViewById(R.id.me_setting).performClick();
		// Returns the screen started by the click on me_setting, which each test then drives.
		return AppRun.follow(main);
	}

	private static void waitText(final Activity a, final int id, final String text) {
		// Polls until the view shows exactly the expected text, because these labels are filled
		// after background work and a direct assertEquals could run before it ends.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	/**
	 * Makes a sparse file named "f" plus the size; the long literal keeps the product in long
	 * arithmetic, e.g. mb = 3 gives 3 * 1048576 = 3145728 bytes, which the screen shows as "3 MB".
	 */
	private static File file(String dir, int mb) throws Exception {
		File f = new File(dir, "f" + mb);
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		r.setLength(mb * 1048576L);
		r.close();
		return f;
	}

	/**
	 * Clicks a button on the most recently shown dialog, so the confirmation must already be open.
	 */
	private static void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void clearTheImageCacheAndTheOfflineMusic() throws Exception {
		// The files exist before the screen opens so its size labels include them; one sits in the
		// image cache directory and one in the offline music directory, so each clean button can
		// be checked against the other's file.
		File cached = file(FileUtil.STREETSNAP_PATH, 3);
		File song = file(FileUtil.LOCAL_USER_INFO_PATH, 2);
		Activity s = settings();
		assertEquals("3 MB", text(s, R.id.my_setting_clean_num));
		assertEquals("2 MB", text(s, R.id.setting_music_daxiao));
		s.findViewById(R.id.my_setting_clean1).performClick();
		// Cancelling must keep the file; settle lets any queued work run before the existence
		// check.
		answer(R.id.dialog_cancel);
		AppRun.settle();
		assertTrue(cached.exists());

		s.findViewById(R.id.my_setting_clean1).performClick();
		answer(R.id.dialog_ok);
		// The size label reaching "0 MB" marks that the confirmed clean has finished.
		waitText(s, R.id.my_setting_clean_num, "0 MB");
		assertEquals("清理完成!", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		// Cleaning the image cache leaves the music directory untouched.
		assertTrue(song.exists());
		s.findViewById(R.id.setting_music_clean).performClick();
		answer(R.id.dialog_ok);
		waitText(s, R.id.setting_music_daxiao, "0 MB");
		assertFalse(song.exists());
	}

	@Test
	public void switchesPushAndRecommendedApps() {
		Activity s = settings();
		Switch net = (Switch) s.findViewById(R.id.setting_3g_switch);
		Switch music = (Switch) s.findViewById(R.id.setting_music_switch);
		assertFalse(net.isChecked());
		assertTrue(music.isChecked());
		// The two switches start in opposite states, yet after one click each both stored values
		// read 1.
		net.performClick();
		music.performClick();
		assertEquals(1, UserInfoUtil.getWifi());
		assertEquals(1, UserInfoUtil.getMusic());

		s.findViewById(R.id.setting_pull).performClick();
		Switch push = (Switch) AppRun.follow(s).findViewById(R.id.pull_on);
		assertFalse(push.isChecked());
		push.performClick();
		assertEquals(1, UserInfoUtil.getPull());
		// A freshly built PullActivity shows the switch checked, so the push choice is read back
		// from storage rather than kept in the first screen.
		Activity again = Robolectric.buildActivity(PullActivity.class).setup().get();
		assertTrue(((Switch) again.findViewById(R.id.pull_on)).isChecked());

		s.findViewById(R.id.setting_tuijian).performClick();
		WebView web = (WebView) AppRun.follow(s).findViewById(R.id.web_tuijian);
		assertEquals("http://www.portal.example/mobile_app/recom/applist.html", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * The about screen checks the version by itself; the label changing is the sign that a newer
	 * version was found.
	 */
	@Test
	public void aboutShowsANewerVersionAndOpensItsDownload() {
		Activity s = settings();
		s.findViewById(R.id.setting_about).performClick();
		Activity about = AppRun.follow(s);
		waitText(about, R.id.about_version, "检查到新版本");
		// On the about screen the update row reuses the setting_pull id.
		about.findViewById(R.id.setting_pull).performClick();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
		assertEquals("版本更新StreetSnap 1.1", title.getText().toString());
		answer(R.id.dialog_cancel);
		// Cancelling the update dialog starts no activity; peek leaves the queue as it is.
		assertNull(shadowOf(about).peekNextStartedActivity());

		about.findViewById(R.id.setting_pull).performClick();
		answer(R.id.dialog_ok);
		// Confirming opens the download page through an ACTION_VIEW intent.
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.streetsnap.example/download/streetsnap-1.1.html", browser.getDataString());
	}

	@Test
	public void feedbackIsSentAndKept() {
		Activity s = settings();
		s.findViewById(R.id.setting_feedback).performClick();
		final Activity f = AppRun.follow(s);
		// The contact field is prefilled from the user name and a fixed mail domain.
		assertEquals(name + "@mail.example", text(f, R.id.feedback_email));
		f.findViewById(R.id.feedback_commit).performClick();
		// Committing without content is refused with a toast and the screen stays.
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

		((TextView) f.findViewById(R.id.feedback_content)).setText("图片太慢 & 有时空白 + 闪退");
		f.findViewById(R.id.feedback_commit).performClick();
		// The feedback screen finishing marks a successful submit.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.isFinishing();
			}
		});
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// Backend state is read under its own monitor, the same lock every state read in these
		// tests takes.
		synchronized (BackendServer.state()) {
			BackendState.Feedback last = null;
			for (BackendState.Feedback fb : BackendServer.state().feedback) {
				// Keeps the last entry with this user's contact, so the newest of several wins; if
				// none matches, last stays null and the next assertion fails with a
				// NullPointerException.
				last = fb.contact.equals(name + "@mail.example") ? fb : last;
			}
			assertEquals("图片太慢 & 有时空白 + 闪退", last.content);
			assertEquals(BackendServer.state().userByName(name).uid, last.uid);
		}
	}
}
