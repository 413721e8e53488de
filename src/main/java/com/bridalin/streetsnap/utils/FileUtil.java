/*
 * Picks a streetsnap folder on external storage when it is mounted, otherwise in the app's
 * internal files directory, and publishes its paths in static fields. The fields stay null until
 * createMyFolder runs, so it must be called before any of them is read.
 */
package com.bridalin.streetsnap.utils;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class FileUtil {
	// 应用根目录（头像上传、分享图标）
	public static String LOCAL_PATH;
	// 头像缓存
	public static String LOCAL_ADVERTISEMENT_PATH;
	// 离线音乐
	public static String LOCAL_USER_INFO_PATH;
	// 图片缓存（ImageLoader的磁盘缓存）
	public static String STREETSNAP_PATH;

	public static void createMyFolder(Context context) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), "streetsnap")
				: new File(context.getFilesDir(), "streetsnap");
		LOCAL_PATH = root.getAbsolutePath();
		LOCAL_ADVERTISEMENT_PATH = new File(root, "avatar").getAbsolutePath();
		LOCAL_USER_INFO_PATH = new File(root, "music").getAbsolutePath();
		// Comes from the image loader's cache directory, not from the streetsnap root.
		STREETSNAP_PATH = StorageUtils.getCacheDirectory(context).getAbsolutePath();
		// mkdirs also creates the root folder as a parent.
		new File(LOCAL_ADVERTISEMENT_PATH).mkdirs();
		new File(LOCAL_USER_INFO_PATH).mkdirs();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
