package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the sharing SDK, which no reachable registry serves: only the members the app calls.
 * Results of Platform.share and Platform.showUser; called on a background thread.
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
