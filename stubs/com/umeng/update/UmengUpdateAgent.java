// Stand-in for the Umeng update SDK (not served by any registry): there is no update service here, so every
// check answers that there is no newer version (status 1) to the listener, if one is set.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
