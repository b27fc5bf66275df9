// Stand-in for the Umeng analytics SDK (not served by any registry): the calls the app makes, doing nothing.
// There are no online parameters, so getConfigParams answers "".
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
