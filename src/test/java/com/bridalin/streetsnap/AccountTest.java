/*
 * Robolectric end-to-end tests of the account screens. Each test starts the app through AppRun
 * with BackendServer running, opens the bottom_4 tab, and moves from screen to screen by clicking
 * views and following the intents they start. Each then checks toasts, dialogs, UserInfoUtil's
 * saved values and the backend's records. Asynchronous work is awaited with AppRun.waitFor polls,
 * and backend state is read only while holding its monitor. The helpers at the end wrap typing,
 * clickable-only taps, waiting, and the pause and resume that refresh the me tab.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.backend.BackendState;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.MySettingActivity;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.activity.account.FwdActivity;
import com.bridalin.streetsnap.ui.activity.account.RegisterActivity;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class AccountTest {

	/**
	 * Registers a fresh user through the form. The success toast shows while the progress dialog
	 * is still up, then the screen closes with the dialog dismissed and a login toast, so
	 * registering also logs in.
	 */
	@Test
	public void meTabLeadsToAccountWhereRegisteringLogsInAndTheMeTabShowsTheUser() {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		Activity account = AppRun.follow(main);
		assertTrue(account instanceof AccountActivity);
		account.findViewById(R.id.account_register).performClick();
		final Activity reg = AppRun.follow(account);
		assertTrue(reg instanceof RegisterActivity);
		// The nanosecond clock in base 36 gives a name unlikely to clash with a registered one;
		// for example 12345678 becomes "r7clzi".
		String name = "r" + Long.toString(System.nanoTime() % 100000000L, 36);
		type(reg, R.id.register_account, name);
		type(reg, R.id.register_mail, name + "@mail.example");
		type(reg, R.id.register_password, "secret1");
		tap(reg, R.id.register_commit);
		waitForToast("注册成功");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFinishing(reg);
		assertFalse(progress.isShowing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		synchronized (BackendServer.state()) {
			assertEquals(name + "@mail.example", BackendServer.state().userByName(name).email);
		}
		// The pause and resume mimic returning from the closed screens. The name must show at
		// once, while the avatar arrives later, hence the poll for a drawable.
		final View me = resume(main);
		assertTrue(me.findViewById(R.id.me_text).isShown());
		assertEquals(name, ((TextView) me.findViewById(R.id.me_text)).getText().toString());
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) me.findViewById(R.id.me_icon)).getDrawable() != null;
			}
		});
	}

	/**
	 * Uses a user created directly at the backend. A wrong password leaves the login screen open
	 * with an error toast, and the right one closes it and stores the account name.
	 */
	@Test
	public void loginWithRightPasswordAndRefusedWithWrongOne() {
		String name = AppRun.newUser("secret1");
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		Activity account = AppRun.follow(main);
		account.findViewById(R.id.account_login).performClick();
		final Activity login = AppRun.follow(account);
		type(login, R.id.login_account, name);
		type(login, R.id.login_password, "wrong12");
		tap(login, R.id.login_commit);
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.login_password, "secret1");
		tap(login, R.id.login_commit);
		waitFinishing(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(name, UserInfoUtil.getAccount());
		View me = resume(main);
		assertEquals(name, ((TextView) me.findViewById(R.id.me_text)).getText().toString());
	}

	/**
	 * Password reset by email. An unknown address gets an error toast with the progress dialog
	 * closed, while a known one closes the screen. The password the backend recorded for that
	 * address then logs in on the earlier login screen.
	 */
	@Test
	public void forgottenPasswordIsResetByEmail() {
		String name = AppRun.newUser("secret1");
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		Activity account = AppRun.follow(main);
		account.findViewById(R.id.account_login).performClick();
		Activity login = AppRun.follow(account);
		login.findViewById(R.id.login_fwd).performClick();
		final Activity fwd = AppRun.follow(login);
		assertTrue(fwd instanceof FwdActivity);
		type(fwd, R.id.fwd_email, "nobody" + name + "@mail.example");
		fwd.findViewById(R.id.fwd_commit).performClick();
		waitForToast("该邮箱尚未注册");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(fwd, R.id.fwd_email, name + "@mail.example");
		fwd.findViewById(R.id.fwd_commit).performClick();
		waitFinishing(fwd);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String mailed;
		synchronized (BackendServer.state()) {
			mailed = BackendServer.state().resets.get(name + "@mail.example");
		}
		assertEquals("新密码已发送到 " + name + "@mail.example", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_account, name);
		type(login, R.id.login_password, mailed);
		tap(login, R.id.login_commit);
		waitFinishing(login);
		assertEquals(name, UserInfoUtil.getAccount());
	}

	/**
	 * A mismatch between the two new entries fails locally with an immediate toast, while a wrong
	 * old password is refused only after a round trip. After success, logging out and in again
	 * with the new password works.
	 */
	@Test
	public void passwordChangeChecksTheOldOneAndTheNewOneWorksAfterLogout() {
		String name = AppRun.newUser("secret1");
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		AppRun.logIn(AppRun.follow(main), name, "secret1");
		View me = resume(main);
		me.findViewById(R.id.me_setting).performClick();
		// Settings was opened from the me tab inside main, so main's started activity is the one
		// followed.
		Activity setting = AppRun.follow(main);
		assertTrue(setting instanceof MySettingActivity);
		setting.findViewById(R.id.setting_amend).performClick();
		final Activity amend = AppRun.follow(setting);
		type(amend, R.id.amend_pwd_old, "secret1");
		type(amend, R.id.amend_pwd_new, "newpass2");
		type(amend, R.id.amend_pwd_new2, "newpass3");
		amend.findViewById(R.id.amend_commit).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(amend, R.id.amend_pwd_old, "wrong12");
		type(amend, R.id.amend_pwd_new, "newpass2");
		type(amend, R.id.amend_pwd_new2, "newpass2");
		amend.findViewById(R.id.amend_commit).performClick();
		waitForToast("原密码错误");
		// Only the old password is retyped; both new fields still hold "newpass2" from the
		// previous attempt.
		type(amend, R.id.amend_pwd_old, "secret1");
		amend.findViewById(R.id.amend_commit).performClick();
		waitFinishing(amend);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		Activity account = logOut(setting);
		Activity login = AppRun.logIn(account, name, "newpass2");
		assertTrue(login.isFinishing());
		assertEquals(name, UserInfoUtil.getAccount());
	}

	/**
	 * Third-party sign-in. The first button creates a backend user tagged with its provider and
	 * saves login style 1. Logging out zeroes the id and login style but keeps the separately
	 * saved style value 2. The second button then signs in as a different user with the other tag.
	 */
	@Test
	public void qqAndSinaSignInRegisterTheIdentityAndLogOutClearsTheUser() {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		final Activity account = AppRun.follow(main);
		account.findViewById(R.id.account_qq).performClick();
		waitFinishing(account);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		int uid = UserInfoUtil.getId();
		synchronized (BackendServer.state()) {
			BackendState.User u = BackendServer.state().user(uid);
			assertEquals("qq", u.tag);
			assertEquals(u.name, UserInfoUtil.getAccount());
		}
		assertEquals(1, UserInfoUtil.getLoginStyle());
		UserInfoUtil.saveStyle(2);
		View me = resume(main);
		me.findViewById(R.id.me_setting).performClick();
		Activity setting = AppRun.follow(main);
		// A third-party login hides the password-change row in settings.
		assertEquals(View.GONE, setting.findViewById(R.id.setting_amend_lin).getVisibility());
		Activity again = logOut(setting);
		assertEquals(0, UserInfoUtil.getId());
		assertEquals(0, UserInfoUtil.getLoginStyle());
		assertEquals(2, UserInfoUtil.getStyle());
		// Backing out returns to main, whose me text must be hidden after resume and empty once
		// the tab is opened again.
		again.onBackPressed();
		resume(main);
		assertFalse(main.findViewById(R.id.me_text).isShown());
		main.findViewById(R.id.bottom_4).performClick();
		Activity third = AppRun.follow(main);
		assertEquals("", ((TextView) main.findViewById(R.id.me_text)).getText().toString());
		third.findViewById(R.id.account_sina).performClick();
		waitFinishing(third);
		assertTrue(UserInfoUtil.getId() != uid);
		synchronized (BackendServer.state()) {
			assertEquals("sina", BackendServer.state().user(UserInfoUtil.getId()).tag);
		}
	}

	/**
	 * The login button is clickable only while both fields have text. A short password is refused
	 * locally by toast, and a delete key with the cursor at the end removes the last character.
	 */
	@Test
	public void loginButtonFollowsBothFieldsAndBackspaceEditsThePassword() {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		Activity account = AppRun.follow(main);
		account.findViewById(R.id.account_login).performClick();
		Activity login = AppRun.follow(account);
		type(login, R.id.login_password, "abc");
		assertFalse(login.findViewById(R.id.login_commit).isClickable());
		type(login, R.id.login_account, "someone");
		tap(login, R.id.login_commit);
		assertEquals("6-20位密码 请重新输入", ShadowToast.getTextOfLatestToast());
		EditText password = (EditText) login.findViewById(R.id.login_password);
		// With the cursor after the third character, KEYCODE_DEL removes "c" and leaves "ab".
		password.setSelection(3);
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		assertEquals("ab", password.getText().toString());
		type(login, R.id.login_account, "");
		assertFalse(login.findViewById(R.id.login_commit).isClickable());
	}

	/**
	 * An email already in use is refused by the backend. A malformed email and an empty name are
	 * refused locally without waiting, and an empty password leaves the button unclickable, so the
	 * screen never finishes.
	 */
	@Test
	public void registerRefusesTakenOrMalformedEmailAndEmptyFields() {
		String taken = AppRun.newUser("secret1");
		MainActivity main = AppRun.start();
		main.findViewById(R.id.bottom_4).performClick();
		Activity account = AppRun.follow(main);
		account.findViewById(R.id.account_register).performClick();
		Activity reg = AppRun.follow(account);
		// A new name paired with the taken user's email keeps the email check apart from the name
		// check.
		type(reg, R.id.register_account, "n" + taken);
		type(reg, R.id.register_mail, taken + "@mail.example");
		type(reg, R.id.register_password, "secret1");
		tap(reg, R.id.register_commit);
		waitForToast("该邮箱已使用！");
		type(reg, R.id.register_mail, "n" + taken + "mail.example");
		tap(reg, R.id.register_commit);
		assertEquals("邮箱格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_account, "");
		tap(reg, R.id.register_commit);
		assertEquals("用户名，密码，邮箱不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_account, "n" + taken);
		type(reg, R.id.register_password, "");
		assertFalse(reg.findViewById(R.id.register_commit).isClickable());
		assertFalse(reg.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** A tap reaches the button only while it is clickable. */
	private static void tap(Activity a, int id) {
		// performClick would run the listener even on an unclickable view, so this assertion is
		// what makes the call behave like a finger tap.
		View v = a.findViewById(id);
		assertTrue("not clickable", v.isClickable());
		v.performClick();
	}

	/**
	 * Polls through AppRun.waitFor, which also drives the main looper, until the activity is
	 * finishing.
	 */
	private static void waitFinishing(final Activity a) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/**
	 * Compares with the newest toast only, so an earlier toast with the same text would satisfy
	 * the wait at once.
	 */
	private static void waitForToast(final String text) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Settings -> log out -> confirm; returns the account screen it opens. */
	private static Activity logOut(Activity setting) {
		// The exit button opens a confirmation dialog, and clicking its confirm view finishes
		// settings at once and starts the account screen.
		setting.findViewById(R.id.setting_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit).performClick();
		assertTrue(setting.isFinishing());
		Activity account = AppRun.follow(setting);
		assertTrue(account instanceof AccountActivity);
		return account;
	}

	/** The screens above the main one are gone: it pauses and resumes as Android does; returns the me tab's view. */
	private static View resume(MainActivity main) {
		// Runs main through onPause and onResume as returning to it would, then settle gives
		// requests sent from those callbacks time to finish before the decor view is returned.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		AppRun.settle();
		return main.getWindow().getDecorView();
	}
}
