/*
 * Hosts HomeFragment in the main container, keeps a MyScrollController that other code sets and
 * reads, and exits the whole app on a second back press within two seconds.
 */
package com.bridalin.streetsnap.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.ui.activity.music.MusicServier;
import com.bridalin.streetsnap.ui.fragment.HomeFragment;
import com.bridalin.streetsnap.ui.view.MyScrollController;

/**
 * 主界面：承载HomeFragment（最新、专题、明星、我 四个tab）
 */
public class MainActivity extends BaseActivity {

	/**
	 * 1 = 未登录时点了"我"或刚退出登录，登录回来后HomeFragment.onResume切到"我"并清0
	 */
	public static int is_login = 0;
	/**
	 * Stays null until setScrollController is called; getScrollController returns whatever was
	 * stored.
	 */
	private MyScrollController mScrollController;
	private HomeFragment homeFragment;
	/** 上一次按返回键的时间 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 各tab的fragment需要构造参数，系统无法重建，所以不恢复旧的fragment状态，每次重新添加
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		homeFragment = new HomeFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_sliding, homeFragment).commit();
	}

	public MyScrollController getScrollController() {
		return mScrollController;
	}

	public void setScrollController(MyScrollController controller) {
		this.mScrollController = controller;
	}

	/**
	 * 2秒内连按两次返回键退出（ExitDiaglog是"退出登录"的确认框，不用在这里）
	 */
	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so it only records the
		// time and shows the hint; a second press at 11500 ms gives 1500 and exits. A gap of
		// exactly 2000 ms also exits.
		if (now - exitTime > 2000) {
			exitTime = now;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			exit();
		}
	}

	/**
	 * 退出程序：通知所有界面关闭（BaseActivity收到ExitApp后都finish），停止音乐，再关闭自己
	 */
	public void exit() {
		Intent intent = new Intent();
		intent.setAction("com.bridalin.streetsnap.ExitApp");
		sendBroadcast(intent);
		stopService(new Intent(MainActivity.this, MusicServier.class));
		tag = 1;
		finish();
	}
}
