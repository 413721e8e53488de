package com.bridalin.streetsnap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.request.RegisterRequest;
import com.bridalin.streetsnap.json.response.RegisterResponse;
import com.bridalin.streetsnap.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Drives the app the way Android would under Robolectric: the stand-in backend runs in-process,
 * the launcher intent starts WelcomeActivity, and each activity that a screen starts is built from
 * the intent it sent.
 */
public final class AppRun {
	private AppRun() {
	}

	/** Runs the main looper (and its delayed posts) until the condition holds, while AsyncTasks reach the backend. */
	public static void waitFor(Callable<Boolean> condition) {
		// Every wait gives up after 20 seconds of real time.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// idleFor moves the paused looper's clock 100 ms so delayed posts run. The real
				// sleep gives background threads time to reach the backend.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Runs whatever the last step left queued before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the requests in flight come back and the screen take them in. */
	public static void settle() {
		// This waits 1.5 seconds of real time whatever happens, so replies arriving later are
		// missed.
		final long end = System.currentTimeMillis() + 1500;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** The activity that {@code from} started last, created and resumed, or null if it started none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity takes the intent, so a second follow of the same screen gives the
		// next start, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup creates, starts and resumes the activity.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until {@code from} has started an activity, then follows it. */
	public static <T extends Activity> T followWhenStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peeking leaves the intent in place for follow to take.
				next[0] = shadowOf(from).peekNextStartedActivity();
				return next[0] != null;
			}
		});
		return follow(from);
	}

	/** A new account at the backend, registered through the app's own request (29); returns its name. */
	public static String newUser(String password) {
		BackendServer.start();
		// The same clock-based naming as the tests use, with a "u" prefix.
		String name = "u" + Long.toString(System.nanoTime() % 100000000L, 36);
		Object reply = JsonFactory.getNewFactory(RuntimeEnvironment.getApplication()).getData(
				"https://app.streetsnap.example/index200.php?",
				new RegisterRequest(name, password, name + "@mail.example", 1), 29);
		// Anything other than a RegisterResponse with status 9 counts as refused.
		if (!(reply instanceof RegisterResponse) || ((RegisterResponse) reply).status != 9) {
			throw new AssertionError("registration refused: " + reply);
		}
		return name;
	}

	/** On AccountActivity: email login with the given account, as a user types it; returns the login screen. */
	public static Activity logIn(Activity account, String name, String password) {
		account.findViewById(R.id.account_login).performClick();
		final Activity login = follow(account);
		((TextView) login.findViewById(R.id.login_account)).setText(name);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		// This clicks without the clickable check that tap makes.
		login.findViewById(R.id.login_commit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return login;
	}

	/** The splash screen, started from the manifest's launcher intent with the backend running. */
	public static Activity launch() {
		BackendServer.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		try {
			Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, launcher).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** From the launcher through the splash into the main screen. */
	public static MainActivity start() {
		// The splash opens main only after it has run a while, so wait for it to start.
		return followWhenStarted(launch());
	}
}
