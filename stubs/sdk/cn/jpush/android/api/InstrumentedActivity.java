package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush SDK's activity base class, which no reachable registry serves: a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
