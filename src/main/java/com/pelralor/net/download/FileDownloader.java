package com.pelralor.net.download;

import android.content.Context;
import android.util.Log;

import com.bridalin.streetsnap.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件下载器：把 url 下载到 saveDir/MD5(url).mp3。
 * 先写到同目录下的临时文件，完整后才改名，所以半截文件不会被当成已缓存。
 * 服务器支持 Range 且给出长度时分 threadNum 段并行下载，否则单线程顺序下载。
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private static final int TIMEOUT = 10 * 1000;
	/** 正在下载的 url，同一首歌同时只下一份 */
	private static final Set<String> running = new HashSet<String>();

	private String downloadUrl;
	private File saveDir;
	private File saveFile;
	private int threadNum;
	private volatile boolean exit;
	private int downloadSize;
	private int fileSize = -1;
	private DownloadProgressListener listener;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		if (downloadUrl == null || downloadUrl.length() == 0) {
			throw new IllegalArgumentException("download url is empty");
		}
		this.downloadUrl = downloadUrl;
		// 没给目录时存到应用私有目录
		this.saveDir = saveDir != null ? saveDir : context.getFilesDir();
		this.threadNum = threadNum > 0 ? threadNum : 1;
		this.saveFile = new File(this.saveDir, MD5Util.GetMD5Code(downloadUrl) + ".mp3");
	}

	/** 目标文件（下载完成后才存在） */
	public File getSaveFile() {
		return saveFile;
	}

	/** 文件总长度，未知时为 -1 */
	public int getFileSize() {
		return fileSize;
	}

	/** 退出下载，已下的临时文件会被删除 */
	public void exit() {
		exit = true;
	}

	public boolean isExit() {
		return exit;
	}

	/**
	 * 开始下载（阻塞），返回已下载的字节数；失败时抛出异常，不留下目标文件。
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		this.listener = listener;
		if (saveFile.exists() && saveFile.length() > 0) {
			// 已经缓存过
			fileSize = (int) saveFile.length();
			notifyProgress(fileSize);
			return fileSize;
		}
		synchronized (running) {
			if (running.contains(downloadUrl)) {
				Log.e(TAG, "already downloading " + downloadUrl);
				return 0;
			}
			running.add(downloadUrl);
		}
		File temp = null;
		try {
			if (!saveDir.exists() && !saveDir.mkdirs()) {
				throw new IOException("cannot create " + saveDir);
			}
			temp = File.createTempFile(saveFile.getName() + ".", ".tmp", saveDir);
			HttpURLConnection conn = open(-1, -1);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("server response " + code + " for " + downloadUrl);
			}
			fileSize = conn.getContentLength();
			boolean ranges = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
			if (fileSize > 0 && ranges && threadNum > 1 && fileSize >= threadNum) {
				conn.disconnect();
				downloadParts(temp);
			} else {
				RandomAccessFile out = new RandomAccessFile(temp, "rw");
				try {
					copy(conn.getInputStream(), out);
				} finally {
					out.close();
					conn.disconnect();
				}
			}
			if (exit) {
				Log.e(TAG, "download stopped " + downloadUrl);
				return downloadSize;
			}
			if (fileSize > 0 && temp.length() != fileSize) {
				throw new IOException("incomplete download " + temp.length() + "/" + fileSize);
			}
			if (temp.length() == 0) {
				throw new IOException("empty file " + downloadUrl);
			}
			if (saveFile.exists()) {
				saveFile.delete();
			}
			if (!temp.renameTo(saveFile)) {
				throw new IOException("cannot rename " + temp + " to " + saveFile);
			}
			temp = null;
			Log.e(TAG, "download finished " + saveFile + " " + downloadSize);
			return downloadSize;
		} finally {
			if (temp != null) {
				temp.delete();
			}
			synchronized (running) {
				running.remove(downloadUrl);
			}
		}
	}

	/** 分段并行下载到 temp */
	private void downloadParts(final File temp) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(temp, "rw");
		raf.setLength(fileSize);
		raf.close();
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		final Exception[] errors = new Exception[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int index = i;
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						downloadPart(temp, start, end);
					} catch (Exception e) {
						errors[index] = e;
						exit = true;
					}
				}
			});
			threads[i].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		for (Exception e : errors) {
			if (e != null) {
				exit = false;
				throw e;
			}
		}
	}

	private void downloadPart(File temp, int start, int end) throws IOException {
		if (start > end) {
			return;
		}
		HttpURLConnection conn = open(start, end);
		RandomAccessFile out = new RandomAccessFile(temp, "rw");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("range not served: " + conn.getResponseCode());
			}
			out.seek(start);
			copy(conn.getInputStream(), out);
		} finally {
			out.close();
			conn.disconnect();
		}
	}

	private HttpURLConnection open(int start, int end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		if (start >= 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		}
		return conn;
	}

	private void copy(InputStream in, RandomAccessFile out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		try {
			while (!exit && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				append(len);
			}
		} finally {
			in.close();
		}
	}

	private synchronized void append(int len) {
		downloadSize += len;
		notifyProgress(downloadSize);
	}

	private void notifyProgress(int size) {
		if (listener != null) {
			listener.onDownloadSize(size);
		}
	}
}
