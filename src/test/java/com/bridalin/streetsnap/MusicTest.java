/*
 * Checks the music screen opened from the home tab: its track list from the backend and the
 * database copy, and playback through MusicServier, which the tests run by hand. Each time the app
 * asks for the service, runService takes that start from the shadow application and hands it to
 * one ServiceController, created on first use and destroyed after each test. openMusic registers
 * every track URL and its cache path as 2000 ms of media and keeps the service player's shadow in
 * device. A test that holds the lock on BackendServer.state() keeps the list reply back, and
 * openMusic then skips its wait. Static fields such as MusicServier.is_run and MusicActivity.mList
 * are read directly.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.json.model.MusicModel;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.MySettingActivity;
import com.bridalin.streetsnap.ui.activity.music.MusicActivity;
import com.bridalin.streetsnap.ui.activity.music.MusicServier;
import com.bridalin.streetsnap.ui.server.MainService;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Music (issue 11): the track list (15), playback through MusicServier, the download cache. */
@RunWith(AppTestRunner.class)
public class MusicTest {
	/**
	 * Track names in backend order; the list must show exactly these three rows.
	 */
	private static final String[] NAMES = { "清晨街角", "午后咖啡", "夜色霓虹" };
	/**
	 * Null until runService first builds the service; stopMusic destroys it if still set.
	 */
	private ServiceController<MusicServier> service;
	/** The device's player (MediaPlayer's stand-in) the service plays on. */
	private ShadowMediaPlayer device;

	@After
	public void stopMusic() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void musicScreenListsTheTracksAndKeepsThemInTheDatabase() {
		MainActivity main = AppRun.start();
		MusicActivity music;
		// openMusic sees the lock held and does not wait for a list that cannot arrive yet.
		synchronized (BackendServer.state()) { // the list's reply is held back
			music = openMusic(main).get();
			// play tapped before the list is in: ignored, nothing starts
			music.findViewById(R.id.music_play).performClick();
			// With no list yet the play tap asks for no service start.
			assertNull(nextMusicIntent());
		}
		final ListView list = (ListView) music.findViewById(R.id.music_list);
		waitForList(list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(NAMES[0], ((TextView) row.findViewById(R.id.music_name)).getText().toString());
		assertEquals("Artist-Studio A/Genre-轻音乐", ((TextView) row.findViewById(R.id.music_info)).getText().toString());
		final View updated = music.findViewById(R.id.update_success);
		// The update notice is shown right after the list arrives and hides on its own later.
		assertEquals(View.VISIBLE, updated.getVisibility());
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return updated.getVisibility() == View.GONE;
			}
		});
		// The list is also stored in the database, three rows in list order.
		List<MusicModel> stored = MyApplication.instance.getDbSourceManager().getMusicModel();
		assertEquals(3, stored.size());
		assertEquals(NAMES[2], stored.get(2).name);
	}

	@Test
	public void aTrackIsDownloadedWhilePlayingAndPlayedFromTheCacheNextTime() {
		MusicActivity music = openMusic(AppRun.start()).get();
		ListView list = (ListView) music.findViewById(R.id.music_list);
		list.performItemClick(null, 0, 0);
		runService();
		// mList is static, so the first track's URL is read straight from it; the cache file is
		// named from that URL.
		final String url = MusicActivity.mList.get(0).file_url;
		final File cached = cacheFile(url);
		waitForText(music, R.id.music_play_name, NAMES[0]);
		assertEquals(DataSource.toDataSource(url), device.getDataSource());
		// the progress shows while it streams, and about a second in it is saved to the cache
		waitForText(music, R.id.tvTimeElapsed, "00:01");
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cached.length() > 0;
			}
		});
		// The bar's maximum is the 2000 ms duration registered for every track.
		assertEquals(2000, ((SeekBar) music.findViewById(R.id.music_progress)).getMax());
		// the track ends; single repeat (the default) plays it again, now from the cache
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DataSource.toDataSource(cached.getPath()).equals(device.getDataSource());
			}
		});
		// The cache folder holds only that one file.
		assertEquals(1, cached.getParentFile().list().length);
	}

	@Test
	public void playPauseSeekNextAndPrevious() {
		final MusicActivity music = openMusic(AppRun.start()).get();
		// all-repeat mode, so next moves on
		music.findViewById(R.id.music_recycle).performClick();
		assertEquals(View.VISIBLE, music.findViewById(R.id.music_random).getVisibility());
		((ListView) music.findViewById(R.id.music_list)).performItemClick(null, 0, 0);
		runService();
		waitForText(music, R.id.music_play_name, NAMES[0]);
		music.findViewById(R.id.music_next).performClick();
		runService();
		waitForText(music, R.id.music_play_name, NAMES[1]);
		music.findViewById(R.id.music_last).performClick();
		runService();
		waitForText(music, R.id.music_play_name, NAMES[0]);
		music.findViewById(R.id.music_last).performClick();
		runService();
		// Previous from the first track wraps to the last: index 0 of 3 goes to 2.
		waitForText(music, R.id.music_play_name, NAMES[2]);
		waitForPlayer(true);
		// a call rings: the music pauses until it is over
		TelephonyManager phone = (TelephonyManager) music.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow telephony manager reports a ringing call and the broadcast tells the app; the
		// player must leave STARTED.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		music.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		waitForPlayer(false);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		music.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		waitForPlayer(true);

		music.findViewById(R.id.music_play).performClick();
		runService();
		// After a user pause is_run reads 0 and is_state 2; pressing play later sets is_run back
		// to 1.
		assertEquals(0, MusicServier.is_run);
		assertEquals(2, MusicServier.is_state);
		waitForPlayer(false);
		// paused by the user, it stays paused when a call ends
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		music.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		music.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		AppRun.settle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, device.getState());
		// seeking while paused is ignored
		final SeekBar bar = (SeekBar) music.findViewById(R.id.music_progress);
		// The raw position is compared, so a seek while paused must leave it exactly where it was.
		int at = device.getCurrentPositionRaw();
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
		runService();
		assertEquals(at, device.getCurrentPositionRaw());
		music.findViewById(R.id.music_play).performClick();
		runService();
		assertEquals(1, MusicServier.is_run);
		waitForPlayer(true);
		// Seeking to 1000 ms while playing moves the bar there and the elapsed time reads one
		// second.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
		runService();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getProgress() >= 1000;
			}
		});
		assertEquals("00:01", ((TextView) music.findViewById(R.id.tvTimeElapsed)).getText().toString());
	}

	@Test
	public void clearingOfflineMusicStopsPlaybackAndEmptiesTheCache() {
		MainActivity main = AppRun.start();
		MusicActivity music = openMusic(main).get();
		((ListView) music.findViewById(R.id.music_list)).performItemClick(null, 0, 0);
		runService();
		final File cached = cacheFile(MusicActivity.mList.get(0).file_url);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cached.length() > 0;
			}
		});
		// leaving the screen while a track plays keeps it playing
		music.findViewById(R.id.music_back).performClick();
		// No stop of any service was recorded, so leaving the screen keeps the music running.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		MySettingActivity settings = openSettings(main);
		settings.findViewById(R.id.setting_music_clean).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals("com.bridalin.media.MUSIC_SERVICE", stop.getAction());
		// The test destroys the controller itself and nulls the field so stopMusic does not
		// destroy it a second time.
		service.destroy();
		service = null;
		assertEquals(0, MusicServier.is_run);
		// Clearing deleted the cached track, and the size shown drops to "0 MB" once the toast
		// appears.
		assertFalse(cached.exists());
		AppRun.settle();
		assertEquals("清理完成!", ShadowToast.getTextOfLatestToast());
		assertEquals("0 MB", ((TextView) settings.findViewById(R.id.setting_music_daxiao)).getText().toString());
	}

	@Test
	public void pausedMusicResumesOnReturnOnlyWhenTheSwitchAllowsIt() {
		MainActivity main = AppRun.start();
		ActivityController<MusicActivity> screen = openMusic(main);
		MusicActivity music = screen.get();
		((ListView) music.findViewById(R.id.music_list)).performItemClick(null, 0, 0);
		runService();
		waitForPlayer(true);
		music.findViewById(R.id.music_play).performClick();
		runService();
		waitForPlayer(false);
		// away and back: by default paused music stays paused
		screen.pause().stop().restart().resume();
		assertNull(nextMusicIntent());
		music.findViewById(R.id.music_play).performClick();
		runService();
		waitForPlayer(true);
		music.findViewById(R.id.music_back).performClick();
		screen.pause().stop().destroy();

		MySettingActivity settings = openSettings(main);
		Switch noResume = (Switch) settings.findViewById(R.id.setting_music_switch);
		// The switch starts checked; clicking it unchecks it, and from then on coming back resumes
		// paused music.
		assertTrue(noResume.isChecked());
		noResume.performClick();
		settings.onBackPressed();
		screen = openMusic(main);
		music = screen.get();
		// Reopened while the service still plays, the screen shows the playing track's name.
		waitForText(music, R.id.music_play_name, NAMES[0]);
		music.findViewById(R.id.music_play).performClick();
		runService();
		waitForPlayer(false);
		// This time the return sends a start that runService delivers, and the player starts
		// again.
		screen.pause().stop().restart().resume();
		runService();
		waitForPlayer(true);
		assertEquals(1, MusicServier.is_run);
	}

	@Test
	public void screenOpenedBeforeItsListArrivesFollowsTheTrackThatPlays() {
		MainActivity main = AppRun.start();
		// the splash's MainService still fills the star table, so the list is not kept in the database
		Robolectric.buildService(MainService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		ActivityController<MusicActivity> first = openMusic(main);
		((ListView) first.get().findViewById(R.id.music_list)).performItemClick(null, 1, 0);
		runService();
		waitForPlayer(true);
		first.get().findViewById(R.id.music_back).performClick();
		first.pause().stop().destroy();
		MusicActivity music;
		// The second screen is opened by hand rather than through openMusic, which would wait for
		// the held-back list.
		synchronized (BackendServer.state()) { // the list's reply is held back
			main.findViewById(R.id.new_more).performClick();
			music = AppRun.follow(main);
			assertEquals(0, ((ListView) music.findViewById(R.id.music_list)).getCount());
			// Ending the track while the list is held back lets the service repeat the track at
			// index 1, which the new screen must later show.
			device.invokeCompletionListener(); // the track ends and plays again meanwhile
			AppRun.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return MusicActivity.index_id == 1 && device.getState() == ShadowMediaPlayer.State.STARTED;
				}
			});
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		}
		waitForList((ListView) music.findViewById(R.id.music_list));
		waitForText(music, R.id.music_play_name, NAMES[1]);
	}

	// ---------------------------------------------------------------- helpers

	/** Taps the home tab's music button; the screen, once its track list is in ("曲目更新中" gone). */
	private ActivityController<MusicActivity> openMusic(Activity main) {
		main.findViewById(R.id.new_more).performClick();
		ActivityController<MusicActivity> c = Robolectric.buildActivity(MusicActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// the device plays every track, streamed or cached, as 2 s of sound
		for (int i = 0; i < NAMES.length; i++) {
			String url = "http://app.musicsource.example/files/silence.mp3?track=" + (i + 1);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cacheFile(url).getPath()),
					new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
		// The listener keeps the shadow of the last player created, which the waits and checks
		// read.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				device = shadow;
			}
		});
		// Thread.holdsLock tells whether this thread holds the lock; if so the list reply cannot
		// come in, and waiting for it would only time out.
		if (!Thread.holdsLock(BackendServer.state())) { // unless the test holds the reply back
			final View updating = c.get().findViewById(R.id.music_pop);
			AppRun.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return updating.getVisibility() == View.GONE;
				}
			});
		}
		return c;
	}

	private static void waitForList(final ListView list) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == NAMES.length;
			}
		});
	}

	private static MySettingActivity openSettings(MainActivity main) {
		main.findViewById(R.id.bottom_4).performClick();
		AppRun.settle();
		main.findViewById(R.id.me_setting).performClick();
		return AppRun.follow(main);
	}

	/**
	 * Cache files are named by the MD5 of the URL plus ".mp3" in the user info folder, the same
	 * path openMusic registers.
	 */
	private static File cacheFile(String url) {
		return new File(FileUtil.LOCAL_USER_INFO_PATH, MD5Util.GetMD5Code(url) + ".mp3");
	}

	/** The next start of MusicServier the app asked for (explicit or by its action), or null. */
	private static Intent nextMusicIntent() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if ("com.bridalin.media.MUSIC_SERVICE".equals(i.getAction()) || (i.getComponent() != null
					&& i.getComponent().getClassName().equals(MusicServier.class.getName()))) {
				return i;
			}
		}
		return null;
	}

	/** Runs the start the app asked for: creates the service the first time, then hands it the command. */
	private void runService() {
		// The service is built once so its state lasts across commands; each command goes to
		// startCommand with flags 0 and start id 1.
		Intent intent = nextMusicIntent();
		if (service == null) {
			service = Robolectric.buildService(MusicServier.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, 1);
	}

	/**
	 * device is null until the service creates its player, so the wait cannot pass before that.
	 */
	private void waitForPlayer(final boolean playing) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return device != null && (device.getState() == ShadowMediaPlayer.State.STARTED) == playing;
			}
		});
	}

	private static void waitForText(final Activity a, final int id, final String text) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}
}
