/*
 * Keeps the signed-in user's profile and a set of app settings as typed values in one private
 * SharedPreferences file named "user", using static save and get pairs that share one key each.
 * init must run first, because every method reads the static mContext it stores, and all but
 * getToken throw a NullPointerException while it is still null. Writers open an editor, put one or
 * more keys and commit. Readers fall back to a fixed default when a key was never written.
 * saveUser and cleanUser overwrite the same keys that the individual getters read back.
 */
package com.bridalin.streetsnap.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoUtil {
	/**
	 * Set only by init. Each method dereferences it, so it must be non-null before any save or get
	 * call.
	 */
	static Context mContext;
	/**
	 * Call this before any other method. A later call replaces the context, and every following
	 * read and write uses the new one.
	 */
	public static void init(Context context){
		mContext = context;
	}
	
	/**
	 * Stores the like, collect and notice arguments under the keys of the same names, so getLike,
	 * getCollect and getNotice return them.
	 */
	public static void saveUser(int id,String email,String img,String account,int like,int collect,int notice,int login_style){
		// commit writes synchronously and blocks the calling thread until the file is on disk.
		SharedPreferences sPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		// All eight values go through one editor and one commit, so the profile keys change
		// together rather than one at a time.
		SharedPreferences.Editor editor =  sPreferences.edit();
		editor.putInt("id", id);
		editor.putString("email", email);
		editor.putString("img", img);
		// The account is stored under "name", which is the key getAccount reads and cleanUser
		// blanks.
		editor.putString("name", account);
		editor.putInt("like", like);
		editor.putInt("collect", collect);
		editor.putInt("notice", notice);
		editor.putInt("login_style", login_style);
		editor.commit();
	}
	
	//仅仅更新头像
	public static void UpdateImg(String img){
		SharedPreferences sPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sPreferences.edit();
		// Only "img" changes here. The id, name and counters keep whatever saveUser last wrote.
		editor.putString("img", img);
		editor.commit();
	}
	
	/**
	 * Logs out: clears the user and "login_style"; the theme ("style") is kept.
	 */
	public static void cleanUser(){
		SharedPreferences sPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sPreferences.edit();
		// Keys are overwritten with 0 and "" rather than removed. These equal the getters'
		// defaults, so after logout getId() returns 0 and getEmail() returns "", just as before
		// any saveUser call.
		editor.putInt("id",0);
		editor.putInt("like", 0);
		editor.putInt("collect", 0);
		editor.putInt("notice", 0);
		editor.putString("email", "");
		editor.putString("img", "");
		editor.putString("name", "");
		editor.putInt("login_style", 0);
		// client_id, token and the setting keys are not written here, so getClientid and getToken
		// still return their last saved values after logout.
		editor.commit();
	}
	
	
	public static void saveWifi(int wifi){
		SharedPreferences sPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sPreferences.edit();
		// The wifi value has no default other than 0, which getWifi returns until this has run.
		editor.putInt("wifi", wifi);
		editor.commit();
		
	}
	
	public static void saveMusic(int music){
		SharedPreferences sPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sPreferences.edit();
		editor.putInt("music", music);
		editor.commit();
		
	}
	
	public static int getId(){
		// Returns 0 both when no user has been saved and after cleanUser, since that is the value
		// cleanUser writes.
		int value = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("id",0);
		return value;
	}
	
	public static String getEmail(){
		String value = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("email","");
		return value;
	}
	
	public static String getAccount(){
		// Reads "name", the key that saveUser fills from its account argument.
		String value = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("name","");
		return value;
	}
	
	public static String getImg(){
		String value = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("img","");
		return value;
	}
	
	public static int getLike(){
		int value = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("like",0);
		return value;
	}
	
	public static int getCollect(){
		int value = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("collect",0);
		return value;
	}
	
	public static int getNotice(){
		int value = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("notice",0);
		return value;
	}
	
	
	
	public static void saveClient(String clientid){
		SharedPreferences sPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sPreferences.edit();
		editor.putString("client_id", clientid);
		editor.commit();
	}
	
	public static String getClientid(){
		// Returns an empty string until saveClient has run. cleanUser leaves this key in place.
		String value = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("client_id","");
		return value;
	}
	
	//保存用户设置的列表宽度
	public static void saveWidth(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("kuan", id);
		e.commit();
	}
	
	public static int getWidth(){
		// Defaults to 480 when saveWidth was never called, unlike most integer getters here, which
		// default to 0.
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("kuan", 480);
		return id;
	}
	
	//保存开关状态
	public static void saveOpen(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("is_open", id);
		e.commit();
	}
	
	public static int getOpen(){
		// Returns 0 until saveOpen stores another value. No other method writes "is_open".
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("is_open", 0);
		return id;
	}
	
	//保存菜单菜单选择状态
	public static void saveMenu(String id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putString("menu", id);
		e.commit();
	}
	
	public static String getMenu(){
		// Returns the fixed default string until saveMenu stores another value.
		String id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("menu", "最新");
		return id;
	}
	
	public static void saveUpdate(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("is_update", id);
		e.commit();
	}
	
	public static int getUpdate(){
		// Returns 0 until saveUpdate runs. Nothing else in this class writes "is_update".
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("is_update", 0);
		return id;
	}
	
	public static void saveDel(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("is_del", id);
		e.commit();
	}
	
	//登录类型
	public static int getLoginStyle(){
		// Only saveUser sets this key, and cleanUser resets it to 0. It has no setter of its own.
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("login_style", 0);
		return id;
	}
	
	public static int getDel(){
		// Returns 0 until saveDel runs. cleanUser does not reset this key.
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("is_del", 0);
		return id;
	}
	
	//主题皮肤
	public static void saveStyle(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("style", id);
		e.commit();
	}
	
	public static int getStyle(){
		// The style key is outside the profile keys, so saveUser and cleanUser never change it.
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("style", 0);
		return id;
	}
	
	public static int getWifi(){
		int wifi = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("wifi", 0);
		return wifi;
	}
	
	public static int getMusic(){
		int music = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("music", 0);
		return music;
	}
	
	
	
	//保存拖拽图标
	public static void savePull(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("pull", id);
		e.commit();
	}
	
	public static int getPull(){
		// Returns 0 until savePull stores another value.
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("pull", 0);
		return id;
	}
	
	
	//保存推送服务
	public static void saveService(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("service", id);
		e.commit();
	}
	
	public static int getService(){
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("service", 0);
		// Returns 0 until saveService stores another value. cleanUser does not reset it.
		return id;
	}
	
	
	//保存列表字体颜色
	public static void saveListviewColor(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("textcolor", id);
		e.commit();
	}
	
	public static int getListviewColor(){
		// Returns 0 until saveListviewColor runs.
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("textcolor", 0);
		return id;
	}
	
	//保存返回 是否停止音乐 ，默认1
	public static void saveMusicState(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("music_state", id);
		e.commit();
	}
	
	public static int getMusicState(){
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("music_state", 1);
		return id;
	}
	
	public static void saveMusicDb(int id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putInt("music_db", id);
		e.commit();
	}
	
	public static int getMusicDb(){
		// Returns 0 until saveMusicDb stores another value.
		int id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("music_db", 0);
		return id;
	}
	
	public static void saveToken(String id){
		SharedPreferences s = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		// The token is kept under "token", separate from the profile keys that cleanUser resets.
		e.putString("token", id);
		e.commit();
	}
	
	public static String getToken(){
		String id = "";
		try {
			// The read sits in a catch-all, so any failure, such as mContext still being null,
			// yields "" instead of an exception. No other getter here does this.
			id = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
		} catch (Exception e) {

		}
		
		return id;
	}
	
}
