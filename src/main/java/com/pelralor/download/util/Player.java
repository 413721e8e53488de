/*
 * Drives one reusable MediaPlayer for successive tracks. playUrl resets the player, sets its
 * source and prepares it outside the object lock, while the synchronized controls act only once
 * prepared is true. A generation counter, bumped by each playUrl and by stop, lets a preparation
 * that ends after a newer request or a release skip starting playback. playLock makes whole
 * playUrl calls run one at a time, so two of them never reset the same player at once. After stop
 * the player is released and nulled, and every later call does nothing.
 */
package com.pelralor.download.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.SeekBar;

/**
 * MediaPlayer 的封装：播放本地文件或网络地址，暂停、继续、拖动、停止。
 * 同一个 mediaPlayer 用于每一首歌，播放结束时回调 onTime.back。
 */
public class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "Player";

	public MediaPlayer mediaPlayer;
	private onTime ontime;
	/** 已准备好，可以取位置、拖动、继续 */
	private boolean prepared;
	/** 被 pause() 暂停 */
	private boolean paused;
	/** 每次 playUrl 加一，用来识别过期的准备 */
	private int generation;
	/** 让多个 playUrl 依次执行 */
	private final Object playLock = new Object();

	/** 播放结束的回调 */
	public interface onTime {
		void back(int v);
	}

	/**
	 * @param skbProgress 进度条；服务里没有界面，传 null，进度由调用方用 getCurrentPosition 取
	 * @param ontime 一首歌播放结束时回调
	 */
	public Player(SeekBar skbProgress, onTime ontime) {
		this.ontime = ontime;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	/**
	 * 播放本地路径或网络地址（阻塞到准备完成，应在子线程调用），准备好后立即开始播放。
	 * 准备期间不占用对象锁，主线程取进度、暂停不会被网络卡住。
	 */
	public void playUrl(String url) {
		synchronized (playLock) {
			MediaPlayer mp;
			int gen;
			try {
				synchronized (this) {
					if (mediaPlayer == null) {
						return;
					}
					mp = mediaPlayer;
					// Cleared before reset, so controls called during the blocking prepare see an
					// unprepared player and leave it alone.
					prepared = false;
					paused = false;
					gen = ++generation;
					mp.reset();
					mp.setDataSource(url);
				}
				mp.prepare();
				synchronized (this) {
					// 准备期间被 stop() 释放或换了歌，就不再播放
					if (mp == mediaPlayer && gen == generation) {
						prepared = true;
						mp.start();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "play failed: " + url, e);
			}
		}
	}

	/** 从暂停处继续 */
	public synchronized void play() {
		if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
		paused = false;
	}

	public synchronized void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
	}

	public synchronized boolean is_pause() {
		return paused;
	}

	/** 跳到 msec 毫秒处 */
	public synchronized void toseek(int msec) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(msec);
		}
	}

	public synchronized int getCurrentPosition() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/** 停止并释放，之后不能再用 */
	public synchronized void stop() {
		// Bumped before release, so a playUrl still inside prepare fails its generation check and
		// does not start the released player.
		generation++;
		if (mediaPlayer != null) {
			if (prepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		paused = false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e(TAG, "onCompletion");
		if (ontime != null) {
			ontime.back(0);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 出错不当作播放结束，避免连续跳歌
		Log.e(TAG, "onError " + what + "," + extra);
		synchronized (this) {
			prepared = false;
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}
}
