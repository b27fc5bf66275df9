/*
 * Throttles clicks across the whole process using one shared timestamp.
 */
package com.rp.xywd.util.zbc;

import android.os.SystemClock;

public class CommonUtils {

	private static long lastClickTime;

	/**
	 * 防止连续点击：距上次有效点击不到800毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		// Rejected clicks do not move lastClickTime. For example, clicks at 1000, 1500 and 1900 ms
		// return false, true and false.
		if (time - lastClickTime > 0 && time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
