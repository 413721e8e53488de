/*
 * Holds app-wide constants: numeric status and message codes, three third-party login endpoint
 * URLs, and the system intent actions for package install, removal and replacement.
 */
package com.bridalin.streetsnap;

import org.apache.http.cookie.Cookie;

public class GlobleParamter {

	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAIL = 1;
	public static final int STATUS_ERROR = 98;
	public static final int MSG_UPDATE_DIALOG_PROGRESS = 100;

	/**
	 * A mutable static shared by the whole process; it stays null until some code assigns it.
	 */
	public static Cookie cookie;
	public static final String SINA_LOGIN_URL = "https://api.photoapp.example/?g=Api&m=Passport&a=loginThird&type=sina";
	public static final String TAOBAO_LOGIN_URL = "https://api.photoapp.example/?g=Api&m=Passport&a=loginThird&type=taobao";
	public static final String QQ_LOGIN_URL = "https://api.photoapp.example/?g=Api&m=Passport&a=loginThird&type=qq";

	/**
	 * 应用程序安装
	 */
	public static final String PACKAGE_ADD_ACTION = "android.intent.action.PACKAGE_ADDED";
	/**
	 * 应用程序删除
	 */
	public static final String PACKAGE_REMOVE_ACTION = "android.intent.action.PACKAGE_REMOVED";
	/**
	 * 应用程序替换
	 */
	public static final String PACKAGE_REPLACE_ACTION = "android.intent.action.PACKAGE_REPLACED";

	/**
	 * Unlike the values above, this int is not final, so any code may change it at run time.
	 */
	public static int IS_OPEN = 1;

}
