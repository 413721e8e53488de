/*
 * Shared base for the app's screens. On creation it records the Wi-Fi state and registers a
 * receiver for the app's exit and back-home broadcasts; onDestroy unregisters it. Subclasses get
 * title-bar wiring, a main-thread Handler that turns messages into toasts, and helpers for
 * clipboard copy and the back-home broadcast. onBackPressed sets tag to 1 before finishing, and
 * subclasses read tag in onPause to pick the back transition. onResume starts the music service
 * when music is on and the service state is 2.
 */
package com.bridalin.streetsnap.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.MyApplication;
import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.db.DBControllerImpl;
import com.bridalin.streetsnap.db.DataSourceManager;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.ui.activity.music.MusicServier;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.MyLogger;
import com.bridalin.streetsnap.utils.UserInfoUtil;

/**
 * activity的基类
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

	public static final int FLING_MIN_VELOCITY = 150;
	public static final int FLING_MIN_DISTANCE = 250;
	protected RelativeLayout rlTitle;
	protected ImageView mBack;
	protected TextView mTitle;
	protected TextView mLine;
	/**
	 * Built during construction with this activity as its argument, before onCreate has run.
	 */
	public JsonFactory mJsonFactory = JsonFactory.getNewFactory(this);
	private MyLogger logger = MyLogger.getLogger("BaseActivity");
	/**
	 * Message codes read by mHandler. 16 toasts from the factory's last base response, and 17
	 * toasts the message of a BaseResponse carried in obj.
	 */
	protected static final int MSG_PASS_DATA = 16;
	public static final int MSG_POP_PROMPT = 17;
	protected static final int MSG_CANCEL_PROMPT = 18;
	public DBControllerImpl mDbController = MyApplication.instance
			.getDbController();
	public DataSourceManager mDbSourceManager = MyApplication.instance
			.getDbSourceManager();
	public int tag;
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		isWIFI();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bridalin.streetsnap.ExitApp");
		filter.addAction("com.bridalin.streetsnap.BackHome");
		// The receiver is registered here and unregistered in onDestroy. A subclass that overrides
		// either method must call super so the two stay paired.
		registerReceiver(broadcastReceiver, filter);
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bridalin.streetsnap.BackHome")) {
				// On the back-home broadcast every screen closes except MainActivity; the exit
				// broadcast closes all screens.
				if (BaseActivity.this instanceof MainActivity) {
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A tag of 1 marks a back exit. Subclass onPause methods check it to play the back
		// animation, and ChoosePhotoActivity sets it to 0 on clicks.
		tag = 1;
		finish();
	}

	public void showToast(String text) {
		// Toasts are dropped once the activity is finishing.
		if (this != null && !isFinishing()) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开启音乐且音乐服务处于状态2时，通知音乐服务
		if (UserInfoUtil.getMusic() == 1
				&& MusicServier.is_state == 2) {
			Intent intent = new Intent();
			intent.setAction("com.bridalin.media.MUSIC_SERVICE");
			intent.setPackage(getPackageName());
			intent.putExtra("tag", 2);
			startService(intent);
		}
	}

	/**
	 * 设置标题 和返回键的点击事件
	 * 
	 * @param title
	 * @param backOnClickListener
	 */
	protected void setTitleAndBackListener(String title,
			View.OnClickListener backOnClickListener) {
		// The views are looked up by the shared title ids. A layout without them leaves the fields
		// null, and the text or listener is then skipped.
		mBack = (ImageView) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.title_text);
		mLine = (TextView) findViewById(R.id.title_line);
		if (mTitle != null) {
			mTitle.setText(title);
		}
		if(mBack != null){
		mBack.setOnClickListener(backOnClickListener);
		}
		ImageUtil.setStyle(this, mBack);
		ImageUtil.setbg2(this, mLine);
	}

	// 消息处理
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Exceptions in the branches below are printed, not rethrown, so a bad message never
			// crashes the main thread.
			final int what = msg.what;
			final Object obj = msg.obj;
			logger.d("----------------> obj: " + obj);
			// MSG_POP_PROMPT requires obj to be a BaseResponse; the cast is outside any try block.
			if (msg.what == MSG_POP_PROMPT) {
				showToast(((BaseResponse) obj).message);
			} else {
				switch (what) {
				case MSG_PASS_DATA:
					try {
						// MSG_PASS_DATA ignores obj and reads the factory's last base response.
						// Codes 1 and 98 both show the fixed failure text, and any other code
						// shows the factory message.
						int res = mJsonFactory.getBaseResponse()
								.getResponseCode();
						logger.d("----------------->res: " + res);
						if (res == 1) {
							showToast("请求失败....");
						} else if (res == 98) {
							showToast("请求失败....");
						} else {
							showToast(mJsonFactory.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 10002:
					try {
						// Code 10002 toasts the string form of obj; a null obj ends in the catch.
						showToast(obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 发送一个消息到Handler
	 * 
	 * @param what
	 *            type
	 * @param obj
	 */
	public void sendBackMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// Message.obtain(msg) copies what and obj into a pooled message, and that copy is the one
		// queued.
		mHandler.sendMessage(Message.obtain(msg));
	}
	
	/**
	 * Static, so it needs only a Context. content must be non-null because it is trimmed before it
	 * goes to the legacy text clipboard.
	 */
	public static void copy(String content, Context context) {  
	        ClipboardManager cmb = (ClipboardManager) context .getSystemService(Context.CLIPBOARD_SERVICE);   
	           
	        cmb.setText(content.trim());  
	    }  

/**
 * 回到首页面
 */
	protected void backHome() {
		// Every live BaseActivity receives this broadcast and all of them except MainActivity
		// finish, leaving MainActivity open.
		Intent intent = new Intent();
		intent.setAction("com.bridalin.streetsnap.BackHome");
		sendBroadcast(intent);
	}
	/**
	 * The stored Wi-Fi value combines two facts: whether Wi-Fi is connected now, and whether the
	 * previous value was 0 or 2 versus anything else. When connected, 0 or 2 becomes 2 and any
	 * other value becomes 3. When disconnected, 0 or 2 becomes 0 and others become 1. Example: a
	 * stored 1 becomes 3 while connected, then 1 again after disconnecting.
	 */
	public void isWIFI(){
		 ConnectivityManager connManager =  
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
	        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
	        if (mWifi.isConnected()) {     
	        		
	        	if(UserInfoUtil.getWifi() == 0||UserInfoUtil.getWifi() == 2 ){
	        		UserInfoUtil.saveWifi(2);
	        	}else{
	        		UserInfoUtil.saveWifi(3);
	        	}
				
	        }else{
	        	if(UserInfoUtil.getWifi() == 0||UserInfoUtil.getWifi() == 2 ){
	        		UserInfoUtil.saveWifi(0);
	        	}else{
	        		UserInfoUtil.saveWifi(1);
	        	}
					
	        }
	}
}
