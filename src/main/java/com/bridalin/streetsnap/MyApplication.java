/*
 * Sets up process-wide services once at startup, first publishing itself through static fields. It
 * then initializes user info storage, push messaging, the picture folder, the SQLite controller
 * with its data-source singleton, and finally the image loader. Other code reaches the database
 * through getDbController and getDbSourceManager.
 */
package com.bridalin.streetsnap;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.jpush.android.api.JPushInterface;

import com.bridalin.streetsnap.db.DBController;
import com.bridalin.streetsnap.db.DBControllerImpl;
import com.bridalin.streetsnap.db.DataSourceManager;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashSet;
import java.util.Set;

public class MyApplication extends Application {
	private DataSourceManager	mDbSourceManager;
	private DBControllerImpl mDbController;
	public static ActivityManagement	activityManagement;
	public static Context applicationContext;
	public static MyApplication instance = null;
	@Override
	public void onCreate() {
		super.onCreate();
		// The static instance must be set before initialize(), which passes it to each init call.
		instance = this;
		applicationContext = this;
		initialize();
		activityManagement = ActivityManagement.getInstance();
		
		// 初始化UniversalImageLoader
		initImageLoader(getApplicationContext());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 
	 * 全局初始化变量
	 */
	public synchronized void initialize() {
		// 全局缓存初始化
		UserInfoUtil.init(instance);
		JPushInterface.setDebugMode(true);// 设置开启日志,发布时请关闭日志
		JPushInterface.init(instance); // 初始化 JPush
		JPushInterface.setAliasAndTags(instance, "develop", getList()); // 增加了tags参数
		// 创建图片目录
		FileUtil.createMyFolder(instance);
		
		// init only records the context, script resource and version; the database file is created
		// or upgraded later, on the first open().
		mDbController = new DBControllerImpl();
		mDbController.init(this, DBController.CACHE_DB_NAME, DBController.CACHE_DB_VERSION, R.raw.database);// R.raw.database 里有建表语句
		// getDbManager keeps the first controller it receives, so this call fixes the one every
		// later caller shares.
		mDbSourceManager = DataSourceManager.getDbManager(mDbController);
	}

	public Set<String> getList() {
		Set<String> set = new HashSet<String>();
		set.add("develop");
		set.add("develops");
		return set;
	}

	public DBControllerImpl getDbController()
	{
		return mDbController;
	}

	public DataSourceManager getDbSourceManager()
	{
		return this.mDbSourceManager;
	}
	/**
	 * The disk cache names files by an MD5 hash and is capped at 50 MB (52,428,800 bytes). LIFO
	 * makes the newest request load first, and loader threads run at priority 3, two below normal.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
