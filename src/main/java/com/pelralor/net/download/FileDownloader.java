/*
 * Fetches one URL over a single HttpURLConnection into a temporary file beside the cache file,
 * renaming it only after the byte count checks out. A target that exists with nonzero length
 * counts as cached and returns at once. exit is a volatile flag that another thread can set to end
 * the read loop between buffers. The outer finally deletes the temporary file every time; after a
 * successful rename nothing is left at that path, so only failed or stopped downloads lose their
 * bytes.
 */
package com.pelralor.net.download;

import android.content.Context;
import android.util.Log;

import com.bridalin.streetsnap.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器：把 url 下载到 saveDir/MD5(url).mp3（MusicServier 按这个名字找缓存）。
 * 先写到同目录下的临时文件，完整后才改名，所以半截文件不会被当成已缓存。
 * 一首歌只有几 MB，按一个连接顺序下载；threadNum 不拆分。
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private static final int TIMEOUT = 10 * 1000;

	private String downloadUrl;
	private File saveDir;
	private File saveFile;
	private volatile boolean exit;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		this.downloadUrl = downloadUrl;
		// 没给目录时存到应用私有目录
		this.saveDir = saveDir != null ? saveDir : context.getFilesDir();
		// threadNum is not stored, and the cache name depends only on the URL, so the same URL
		// always maps to the same file.
		this.saveFile = new File(this.saveDir, MD5Util.GetMD5Code(downloadUrl) + ".mp3");
	}

	/** 退出下载，已下的临时文件会被删除 */
	public void exit() {
		exit = true;
	}

	/**
	 * 开始下载（阻塞），返回已下载的字节数；失败时抛出异常，不留下目标文件。
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		if (saveFile.exists() && saveFile.length() > 0) {
			// 已经缓存过
			return (int) saveFile.length();
		}
		if (!saveDir.exists() && !saveDir.mkdirs()) {
			throw new IOException("cannot create " + saveDir);
		}
		// createTempFile picks a unique name, so two downloads of the same URL never write into
		// one temporary file.
		File temp = File.createTempFile(saveFile.getName() + ".", ".tmp", saveDir);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int size = 0;
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("server response " + conn.getResponseCode() + " for " + downloadUrl);
				}
				int fileSize = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while (!exit && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						size += len;
						if (listener != null) {
							listener.onDownloadSize(size);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// A stopped download returns its partial byte count without renaming.
				if (exit) {
					Log.e(TAG, "download stopped " + downloadUrl);
					return size;
				}
				// Without a Content-Length header getContentLength is -1, and only an empty body
				// fails; with one, reading 5000 of 6000 bytes throws here.
				if (size == 0 || (fileSize > 0 && size != fileSize)) {
					throw new IOException("incomplete download " + size + "/" + fileSize);
				}
			} finally {
				conn.disconnect();
			}
			if (!temp.renameTo(saveFile)) {
				throw new IOException("cannot rename " + temp + " to " + saveFile);
			}
			Log.e(TAG, "download finished " + saveFile + " " + size);
			return size;
		} finally {
			temp.delete();
		}
	}
}
