/*
 * Plays a list of tracks as a started service, driven by the integer "tag" extra of each start
 * intent: 0 plays the track at "index", 1 pauses, 2 resumes or restarts, 3 seeks, 4 and 5 step
 * forward and back. The track list is copied once in onCreate from MusicActivity.mList, or from
 * the database source manager when that list is null or empty. startRun plays a cached file named
 * by the MD5 of the track URL when it exists and is non-empty, otherwise it streams the URL; setup
 * and init then arm a prepared listener and a Handler loop that broadcast the duration and, every
 * 600, the current position. The static is_run and is_state fields expose play and screen state to
 * other classes, and when the reported position is over 600 and at most 1200 on an uncached track,
 * a background download of that track starts.
 */
package com.bridalin.streetsnap.ui.activity.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.bridalin.streetsnap.MyApplication;
import com.bridalin.streetsnap.db.DBControllerImpl;
import com.bridalin.streetsnap.db.DataSourceManager;
import com.bridalin.streetsnap.json.model.MusicModel;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.MD5Util;
import com.pelralor.download.util.Player;
import com.pelralor.net.download.DownloadProgressListener;
import com.pelralor.net.download.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicServier extends Service {
	/**
	 * Position in mList of the current track; set from the start intent and wrapped around the
	 * list ends by next and last.
	 */
	public int index_id;
	public static int is_run = 0;// 用来控制播放图标显示，0是停止，1是播放
	public static int is_state = 0;//进入是1,暂停是2,退出是0
	public DBControllerImpl mDbController = MyApplication.instance.getDbController();
	public DataSourceManager mDbSourceManager = MyApplication.instance.getDbSourceManager();

	private Handler handler = null;// 主要处理SEEKBAR进度条的刷新
	private Player player;// 播放器对象
	/**
	 * The progress loop in init reads the player position only while this is 1.
	 */
	public int flag;// 播放标志，1为播放
	private int currentTime;// 当前歌曲播放到的地方
	private int duration;// 当前歌曲时长
	private static final String MUSIC_CURRENT = "com.bridalin.currentTime";// 发送当前播放时间广播
	private static final String MUSIC_DURATION = "com.bridalin.duration";// 发送播放时长广播
	private static final String MUSIC_UPDATE = "com.bridalin.update";// 发送更新主UI的广播
	private static final int MUSIC_PLAY = 1;// 音乐播放状态
	private static final int MUSIC_PAUSE = 2;// 音乐暂停状态
	private static final int MUSIC_STOP = 3;// 音乐停止状态
	private static final int PROGRESS_CHANGE = 4;// 拖动进度条状态

	/**
	 * Owned by the service and filled once in onCreate, so later changes to MusicActivity.mList
	 * are not seen here.
	 */
	public List<MusicModel> mList = new ArrayList<MusicModel>();
	TextView mTime;

	private NetworkInfo mWifi;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes the service unbindable, so it is controlled only through start
		// intents.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		is_run = 1;
		is_state = 1; 
		if (intent != null) {
			// For example, tag 0 with index 2 sets index_id to 2 and plays the third track; a
			// missing index reads as -1 and is only logged.
			if (intent.getIntExtra("tag", 0) == 0) {
				if (intent.getIntExtra("index", -1) != -1) {
					this.index_id = intent.getIntExtra("index", 0);
					startRun();
				} else {
					Log.e("musicservier", "下标为－1，没有任何歌曲");
				}

			} else if (intent.getIntExtra("tag", 0) == 1) {
				flag = 1;
				is_state = 2; 
				player.pause();
				is_run = 0;
				Log.e("music", "音乐暂停");

			} else if (intent.getIntExtra("tag", 0) == 2) {
				is_state = 1; 
				// If the player was paused it continues from the paused position; otherwise the
				// track at index_id is started again from the beginning.
				if (player.is_pause()) {
					flag = 1;
					player.play();
					is_run = 1;
					Log.e("music", "音乐播发");
				} else {
					Log.e("music", "音乐重新启动");
					startRun();
				}
			} else if (intent.getIntExtra("tag", 0) == 4) {
				Log.e("music", "音乐下一首");
				// The index extra is only checked for presence; next() steps from index_id itself.
				if (intent.getIntExtra("index", -1) != -1) {
					try {
						next();
					} catch (Exception e) {
						is_run = 0;
					}

				} else {
					Log.e("musicservier", "下标为－1，没有任何歌曲");
				}
			} else if (intent.getIntExtra("tag", 0) == 5) {// 上一首
				Log.e("music", "音乐上一首");
				if (intent.getIntExtra("index", -1) != -1) {
					last();
				} else {
					Log.e("musicservier", "下标为－1，没有任何歌曲");
				}
			} else if (intent.getIntExtra("tag", 0) == 3) { // 拖进度条的标志
				Log.e("music", "音乐进度条变化");
				// Seeks are ignored while paused; the "progress" extra is passed to the player
				// unchanged.
				if (!player.is_pause()) {
					Bundle bundle = intent.getExtras();
					currentTime = bundle.getInt("progress");
					player.toseek(currentTime);

					Log.e("music", "进度条变化:" + currentTime);
				}
			}
		}
	}

	// 打电话的状态管理
	protected BroadcastReceiver PhoneListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				// 打电话
				TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				switch (telephonymanager.getCallState()) {
				// Pausing here leaves is_run unchanged, so when the call ends the IDLE case
				// resumes only if playback was running before the call.
				case TelephonyManager.CALL_STATE_RINGING:// 来电
					player.pause();
					break;
				case TelephonyManager.CALL_STATE_IDLE: // 挂断
					// 用户自己暂停的音乐（is_run为0）挂断后保持暂停
					if (is_run == 1) {
						player.play();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	// 播放器播放结束的监听
	Player.onTime ontime = new Player.onTime() {

		@Override
		public void back(int v) {
			next(); // 播放结束，播放下一首
		}
	};

	// 创建MusicServier时回调
	@Override
	public void onCreate() {
		super.onCreate();

		// Prefer the activity's in-memory list and fall back to the database only when it is null
		// or empty.
		if (MusicActivity.mList != null && MusicActivity.mList.size() > 0) {
			mList.addAll(MusicActivity.mList);
		} else {
			List<MusicModel> list = mDbSourceManager.getMusicModel();
			mList.addAll(list);
		}
		for (int i = 0; i < mList.size(); i++) {
			Log.e("music_list_name", mList.get(i).name);
		}
		this.index_id = 0;
		// The ontime callback passed here calls next(), which reruns startRun on the following
		// track.
		player = new Player(null, ontime);// 构建播放器对象

		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(PhoneListener, filter);// 打电话监听接收者注册
		
		ConnectivityManager connManager=(ConnectivityManager)MusicServier.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifi=connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 执行线程播放
	 */
	public void startRun() {
		// With an empty list no playback thread starts, but setup and init below still run.
		if (mList != null && mList.size() > 0) {
			new Thread((new Runnable() {
				@Override
				public void run() {
					flag = 1;// 开始播放
					Log.e("musicservier", "第"+ ((index_id + 1)) + "首歌"+ mList.get(index_id).file_url + "/" + mList.get(index_id).name);
					// For any URL the cache file is LOCAL_USER_INFO_PATH/<MD5 of URL>.mp3, the
					// same path the progress handler checks before starting a download.
					String cachePath = FileUtil.LOCAL_USER_INFO_PATH + "/" + MD5Util.GetMD5Code(mList.get(index_id).file_url) + ".mp3";
					File cacheFile = new File(cachePath);
					// A zero-length file counts as not cached, so the track is streamed instead.
					if (cacheFile.exists() && cacheFile.length() > 0) {
						player.playUrl(cachePath);
						Log.e("musicservier", "播放SD卡中的音乐");
					} else {
						Log.e("musicservier", "播放网络中的音乐");
						mWifi.isConnected();
						player.playUrl(mList.get(index_id).file_url);
					}
				}
			})).start();
		}
		// 停止之前的进度刷新消息
		if (handler != null) {
			// Drops pending ticks so the old loop stops on a track change; onPrepared starts a new
			// loop for the new track.
			handler.removeMessages(MUSIC_PLAY);
		}
		try {
			// The duration is read and broadcast once the new track is prepared.
			setup();// 要在这里执行一次,以获取总时长
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The prepared listener reads the handler field only when it fires, so it relies on init
		// having created the handler by then.
		init();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Reset the shared flags so other classes see playback as stopped and exited.
		is_run = 0;
		is_state = 0;
		if (handler != null) {
			// 停止进度刷新，否则消息循环在服务销毁后继续
			handler.removeMessages(MUSIC_PLAY);
		}
		if (player != null) {
			player.stop();
			player = null;
		}
		unregisterReceiver(PhoneListener);// 取消打电话监听接收者
	}

	public void next() {// 顺序播放
		// In single-track repeat the same index_id is replayed.
		if (MusicActivity.repeatState == MusicActivity.isCurrentRepeat) { // 当前单一循环播放状态时，播放自身
			startRun();
		} else {
			// Wraps to the start: with 5 tracks, index 4 goes to 0.
			if (index_id < mList.size() - 1) {// 顺序播放
				index_id++;
				startRun();
			} else {// 从头再播放
				index_id = 0;
				startRun();
			}
		}
		// Tells the UI which position is now playing.
		Intent intent = new Intent();
		intent.setAction(MUSIC_UPDATE);
		intent.putExtra("position", index_id);
		sendBroadcast(intent);
	}

	public void last() {
		// Index 0 wraps to the last track; on an empty list index_id becomes -1, startRun plays
		// nothing, and the broadcast carries -1.
		if (index_id > 0) {// 逆序播放
			index_id--;
			startRun();
		} else {// 从尾再播放
			index_id = mList.size() - 1;
			startRun();
		}
		Intent intent = new Intent();
		intent.setAction(MUSIC_UPDATE);
		intent.putExtra("position", index_id);
		sendBroadcast(intent);
	}

	/**
	 * 初始化handler，其作用是接收到播放message消息后不断广播当前进度条的刻度
	 */

	private void init() {
		// One Intent is reused for every tick; its extras are overwritten each time.
		final Intent intent = new Intent();
		intent.setAction(MUSIC_CURRENT);// 为intent定义Action
		// 不断将当前播放时间发出去，显示进度条的拖动的位置
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// The loop reschedules itself on every MUSIC_PLAY tick whatever flag is, and
					// ends only when those messages are removed.
					if (msg.what == MUSIC_PLAY) {
						if (flag == 1 && player != null) {
							currentTime = player.getCurrentPosition();
							intent.putExtra("currentTime", currentTime);// 将当前时间存入intent
							intent.putExtra("position", index_id);
							sendBroadcast(intent);// 将当前播放刻度广播出去
							
							// The window is as wide as the 600 tick delay, which limits the
							// download check to about one tick per track.
							if (currentTime > 600 && currentTime <= 1200 && mList.size() > 0) {
								if (index_id < mList.size()) {
									String cachePath = FileUtil.LOCAL_USER_INFO_PATH + "/" + MD5Util.GetMD5Code(mList.get(index_id).file_url) + ".mp3";
									File cacheFile = new File(cachePath);
									if (cacheFile.exists() && cacheFile.length() > 0) {
										// 文件存在，且已经下载完整，可以进行正常播放。
									} else {
										Log.e("music", "开始下载歌曲");
										download(mList.get(index_id).file_url);
									}
								}

							}
						}
						// Schedules the next tick, keeping the broadcast running every 600.
						handler.sendEmptyMessageDelayed(MUSIC_PLAY, 600);
					}

				}

			};
		}
	}

	/**
	 * 设置音乐开始播放的监听
	 * 
	 * @throws IOException
	 */

	private void setup() throws IOException {
		final Intent intent = new Intent();
		intent.setAction(MUSIC_DURATION);// 发送拖动Action
		try {
			// 设置让主线程检测是否开始播放
			player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Starts the progress loop only once the track is prepared.
					handler.sendEmptyMessage(MUSIC_PLAY);
					// 准备好之后才有时长
					duration = mp.getDuration();// 通过MediaPlayer获取某首歌总时长
					intent.putExtra("duration", duration);// intent存入当前歌曲的总时长
					intent.putExtra("position", index_id);
					sendBroadcast(intent);// 将当前歌曲时长广播出去
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以下开始是下载网络mp3的逻辑function
	 */

	private DownloadTask task;

	public void download(String url) {
		File saveDir = new File(FileUtil.LOCAL_USER_INFO_PATH);
		// URLs not containing ".mp3" are not downloaded.
		if (url.contains(".mp3")) {
			download(url, saveDir);
		}
	}

	private void download(String path, File saveDir) {
		// Only the most recent task is kept in the field; earlier downloads keep running on their
		// own threads.
		task = new DownloadTask(path, saveDir);
		new Thread(task).start();
	}

	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private FileDownloader loader;
		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {

			@Override
			public void onDownloadSize(int size) {// 实时获知文件已经下载的数据长度
				Log.e("downloadProgressListener", "" + size);
			}
		};

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		/**
		 * 退出下载
		 */
		public void exit() {
			// Before run has created the loader there is nothing to stop, so this does nothing.
			if (loader != null)
				loader.exit();
		}

		@Override
		public void run() {
			try {
				loader = new FileDownloader(MusicServier.this.getApplicationContext(), path, saveDir, 3);
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				// A failed download is only printed; playback of the streamed track is unaffected.
				e.printStackTrace();
			}

		}
	}
}
