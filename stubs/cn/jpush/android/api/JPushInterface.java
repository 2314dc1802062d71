// Stand-in for the JPush push service SDK: calls are only logged.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
		Log.i("JPushInterface", "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i("JPushInterface", "init");
	}
}
