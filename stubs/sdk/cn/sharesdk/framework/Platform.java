package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Stand-in for the sharing SDK, which no reachable registry serves: only the members the app calls.
 * A platform that sends nothing anywhere: share() checks the params and hands them back to the
 * listener, showUser() signs in a stable identity made from the platform name and the device.
 * Results come on a background thread, as with the real SDK.
 */
public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** Where the stand-in backend serves its files; the signed-in avatar is one of them. */
	private static final String FILES = "http://app.streetsnap.example/files/";
	private static final String[] ICONS = { "grey.png", "red.png", "green.png", "blue.png" };

	/** The params of the last successful share, and the platform it went to (read by tests). */
	public static volatile ShareParams lastShared;
	public static volatile String lastSharedPlatform;

	private final Context context;
	private PlatformActionListener listener;
	private PlatformDb db;

	protected Platform(Context context) {
		this.context = context;
		this.db = new PlatformDb(context, getName());
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public synchronized void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	private synchronized PlatformActionListener getPlatformActionListener() {
		return listener;
	}

	/**
	 * Shares sp. onError when a required param is missing (title and text both empty, or a web page
	 * without its address), otherwise onComplete with the params as a map.
	 */
	public void share(final ShareParams sp) {
		// Unlike the library, nothing is sent anywhere. The params are only checked, recorded in
		// lastShared and handed back to the listener.
		final PlatformActionListener l = getPlatformActionListener();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String missing = check(sp);
				if (missing != null) {
					Log.e("ShareSDK", getName() + " share failed: " + missing);
					if (l != null) {
						l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(missing));
					}
					return;
				}
				HashMap<String, Object> res = sp.toMap();
				res.put("platform", getName());
				lastShared = sp;
				lastSharedPlatform = getName();
				Log.d("ShareSDK", getName() + " shared " + res);
				if (l != null) {
					l.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		}).start();
	}

	private String check(ShareParams sp) {
		if (sp == null) {
			return "no share params";
		}
		if (isEmpty(sp.title) && isEmpty(sp.text)) {
			return "no title and no text";
		}
		if (sp.shareType == SHARE_WEBPAGE && isEmpty(sp.url)) {
			return "web page without url";
		}
		return null;
	}

	/**
	 * Reads a user's identity: the signed-in user's for account null (then kept in getDb()), or the
	 * named account's. The map holds id, nickname and icon.
	 */
	public void showUser(final String account) {
		// The library asks the platform for the user and authorises first if needed. This stub
		// derives a fixed identity from the platform name and the device instead.
		final PlatformActionListener l = getPlatformActionListener();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String who = account != null ? account : deviceKey();
					String hash = md5(getName() + ":" + who);
					String userId = hash.substring(0, 16);
					String userName = getName() + " user";
					String userIcon = FILES + ICONS[Integer.parseInt(hash.substring(16, 17), 16) % ICONS.length];
					if (account == null) {
						db.save(userId, userName, userIcon);
					}
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", userId);
					res.put("nickname", userName);
					res.put("icon", userIcon);
					if (l != null) {
						l.onComplete(Platform.this, ACTION_USER_INFOR, res);
					}
				} catch (Exception e) {
					if (l != null) {
						l.onError(Platform.this, ACTION_USER_INFOR, e);
					}
				}
			}
		}).start();
	}

	private String deviceKey() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null && id.length() > 0 ? id : context.getPackageName();
	}

	private static String md5(String s) throws Exception {
		byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** What to share; each platform has its own subclass. */
	public static class ShareParams {
		public int shareType = SHARE_TEXT;
		public String title;
		public String text;
		public String url;
		public String imageUrl;
		public String imagePath;

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("shareType", shareType);
			map.put("title", title);
			map.put("text", text);
			map.put("url", url);
			map.put("imageUrl", imageUrl);
			map.put("imagePath", imagePath);
			return map;
		}
	}
}
