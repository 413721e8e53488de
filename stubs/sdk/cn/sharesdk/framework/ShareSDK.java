package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for the sharing SDK, which no reachable registry serves: only the members the app calls.
 * It knows the platforms the app names and sends nothing anywhere.
 */
public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static Context appContext;

	/**
	 * This only keeps the context and logs. The library's init also loads its platform
	 * configuration.
	 */
	public static synchronized void initSDK(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Log.d("ShareSDK", "init " + appContext.getPackageName());
	}

	/** Forgets the platform objects (and their listeners); signed-in identities stay in PlatformDb. */
	public static synchronized void stopSDK(Context context) {
		platforms.clear();
	}

	/** The platform of that name, or null for a name the stand-in does not know. */
	public static synchronized Platform getPlatform(Context context, String name) {
		if (appContext == null) {
			initSDK(context);
		}
		Platform plat = platforms.get(name);
		if (plat == null) {
			if (Wechat.NAME.equals(name)) {
				plat = new Wechat(appContext);
			} else if (WechatMoments.NAME.equals(name)) {
				plat = new WechatMoments(appContext);
			} else if (SinaWeibo.NAME.equals(name)) {
				plat = new SinaWeibo(appContext);
			} else if (QQ.NAME.equals(name)) {
				plat = new QQ(appContext);
			} else {
				Log.e("ShareSDK", "unknown platform " + name);
				return null;
			}
			platforms.put(name, plat);
		}
		return plat;
	}
}
