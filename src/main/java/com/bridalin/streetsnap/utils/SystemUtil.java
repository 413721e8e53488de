/*
 * Static helpers for app and device info, preferences, the soft keyboard and date strings.
 * initSysterm must run first to fill the screen, density, OS and IMEI fields, which otherwise stay
 * 0 or null. The date helpers share the "yyyy-MM-dd HH:mm:ss" pattern: getServerTime turns seconds
 * into that text, and getTime, getDate and the "today" variant cut fixed positions from it. They
 * therefore rely on its exact 19-character layout.
 */
package com.bridalin.streetsnap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SystemUtil {
	private static final MyLogger logger = MyLogger.getLogger("SystemUtil");

	// 屏幕高度
	public static int SCREEN_HEIGHT;

	// 屏幕宽度
	public static int SCREEN_WIDTH;

	// 屏幕密度
	public static float DENSITY;

	// 系统版本
	public static String OsInfo;

	// imei号
	public static String IMEI;

	// 系统IMEI号
	public static String SysIMEI = null;

	// 当前宠物信息
	public static final String CURRENTPETINFO = "currentPetInfo";

	public final static String PHONEINFO = "screenInfo";

	/**
	 * Preferences file read by getWindowLocationX/Y, which use literal keys equal to LOCATIONX and
	 * LOCATIONY.
	 */
	public static final String WINDOWLOCATION = "wdLocation";

	public static final String WIDTH = "width";

	public static final String HEIGHT = "height";

	public static final String LOCATIONX = "locationX";

	public static final String LOCATIONY = "locationY";



	// 周
	public static final int WEEKDAYS = 7;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) sits at index 0.
	 */
	public static String[] WEEK = new String[] { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 判定某个程序是否安装
	 */
	public static boolean isInstalled(Context context, String packageName) {
		boolean install = false;
		// A null or empty name returns false with no lookup; an unknown package raises
		// NameNotFoundException and also yields false.
		if (packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				install = true;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		return install;
	}

	/**
	 * 获取应用的版本名
	 */
	public static String getVersion(Context context) {
		String version = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
			// A missing or empty versionName returns ""; if the lookup throws, version stays null
			// and null is returned.
			if (version == null || version.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.d("--------> version: " + version);
		return version;
	}

	/**
	 * 获取指定应用安装包
	 */
	public static boolean checkApkExistByName(Context context,
			String packageName) {
		boolean apkExist = false;
		// Same check as isInstalled, but any exception, not only NameNotFoundException, yields
		// false.
		if (packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				apkExist = true;
			} catch (Exception e) {

			}
		}

		return apkExist;
	}

	/**
	 * 获取指定应用的版本信息
	 */
	public static String getApkVersion(Context context, String packageName) {
		logger.error("###### packageName: " + packageName);
		String versionCode = "";
		try {
			PackageInfo mPackageInfo = context.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			// Returns the versionName when found; any exception, including an unknown package,
			// sets the result to null.
			if (mPackageInfo != null) {
				versionCode = mPackageInfo.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = null;
		}

		return versionCode;
	}

	/**
	 * 保存当前宠物信息
	 */
	public static void savePetInfo(Context context, int petId) {

		SharedPreferences settings = context.getSharedPreferences(
				CURRENTPETINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putInt("currentPetId", petId);
		// commit writes synchronously and returns success, which is not checked here.
		e.commit();
	}


	/**
	 * 读取悬浮窗位置信息
	 */
	public static int getWindowLocationX(Context context) {

		// Returns 0 when no position has been stored.
		return context.getSharedPreferences(WINDOWLOCATION,
				Context.MODE_PRIVATE).getInt("locationX", 0);

	}

	public static int getWindowLocationY(Context context) {

		return context.getSharedPreferences(WINDOWLOCATION,
				Context.MODE_PRIVATE).getInt("locationY", 0);

	}

	public static void initSysterm(Context context) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		SCREEN_HEIGHT = dm.heightPixels;

		SCREEN_WIDTH = dm.widthPixels;

		DENSITY = dm.density;
		// 系统版本
		OsInfo = Build.MODEL + Build.VERSION.SDK;

		// 获取 IMEI
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// IMEI comes from TelephonyManager's device id. OsInfo above is the model name followed
		// directly by the SDK string, with no separator.
		IMEI = tm.getDeviceId();

		logger.d("------------->OsInfo:" + OsInfo);

	}

	/**
	 * 退出程序
	 */
	public static void exitApplication() {

		// Kills this app's own process; System.exit(0) follows as a second way to end it.
		android.os.Process.killProcess(android.os.Process.myPid());

		System.exit(0);

	}

	// 拼装成时间
	public static String getServerTime(long serverTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// serverTime is in seconds, so it is multiplied by 1000 for Date; formatting uses the
		// device's default time zone.
		return formatter.format(new Date(serverTime * 1000));
	}

	// 拼装成英文国际时间
	public static CharSequence getServerEnglishTime(long serverTime) {
		Date curDate = new Date(serverTime * 1000);
		// The literal "th" is added after every day number, whatever the day.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MMM-dd'th', yyyy", Locale.ENGLISH);
		return dateFormat.format(curDate);
	}

	/**
	 * 获取当前时间戳
	 * 
	 */
	public static String getTimeStamp() {
		String times = "";
		try {
			// Formats now as text and parses it back, so the result is the current time in whole
			// seconds as a string; a parse failure leaves "".
			times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
					SystemUtil.getSystermTime().toString()).getTime()
					/ 1000 + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;
	}

	public static String formatTime(String time) {
		String times = "";
		// Cuts from the last ':' to drop the seconds, then strips '-', ':' and spaces, so
		// "yyyy-MM-dd HH:mm:ss" becomes the 12 characters "yyyyMMddHHmm". Text with no ':' makes
		// substring throw.
		times = time.substring(0, time.lastIndexOf(":"));
		times = times.replace("-", ":").replace(":", "").replace(" ", "");
		return times;
	}

	// 获取系统当前时间
	public static CharSequence getSystermTime() {

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = dateFormat.format(curDate);
		return str;

	}

	// 获取系统当前英文国际时间 --
	public static CharSequence getSystermEnglishTime() {

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MMM-dd'th', yyyy", Locale.ENGLISH);
		String str = dateFormat.format(curDate);
		return str;

	}

	// 获取系统当前时间
	public static CharSequence getSystermTimeZN() {

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// DateFormat.format is a static method; the instance is created only to call it.
		DateFormat dateFormat = new DateFormat();
		CharSequence str = dateFormat.format("yyyy年MM月dd日", curDate);
		return str;
	}

	// 关闭软键盘方法
	public static void closeSoftInputMethodManager(final Context context,
			View v) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard for the window that v is attached to; flag 0 adds no extra
		// conditions.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// 获取时间
	public static String getTime(long time) {
		String times = getServerTime(time);
		// The last 8 characters of the 19-character text are HH:mm:ss.
		return times.substring(times.length() - 8, times.length());
	}

	// 获取日期
	public static String getDate(long time) {
		String times = getServerTime(time);
		// The first 10 characters are yyyy-MM-dd.
		return times.substring(0, 10);
	}

	// 当天的时间显示为"今天"加时分秒
	public static String getDate(String time) {
		// Checks for today's yyyy-MM-dd prefix; on a match, the date is replaced by 今天 and the
		// last 8 characters (the time) are kept, so full 19-character input is expected.
		if (time.contains(getSystermTime().toString().substring(0, 10))) {
			time = "今天 " + time.substring(time.length() - 8, time.length());
		}
		return time;
	}

	// 时间转换
	public static Date StrToDate(String str) {
		// 注意format的格式要与日期String的格式相匹配
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// Returns null when str does not match the pattern.
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	// 日期转星期
	public static String DateToWeek(String d) {
		// A date-only string of 10 or fewer characters gets a fixed time appended so the full
		// pattern parses; the time does not change the weekday. An unparseable string gives a null
		// Date, and setTime then throws NullPointerException.
		if (d.length() <= 10) {
			d = d + " 10:10:10";
		}
		String week = null;
		Calendar cal = Calendar.getInstance(); // 获得一个日历
		Date datet = StrToDate(d); // 设置日期
		cal.setTime(datet);
		// 1.Calendar.DAY_OF_WEEK表示星期
		// 2.星期以星期日为第一天
		int index = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so, for example, 4 maps to WEEK[3], 星期三.
		if (index >= 1 && index <= WEEKDAYS) {
			week = WEEK[index - 1];
		}
		return week;
	}


}
