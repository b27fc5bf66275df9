/*
 * Reads device facts for sending with login and register requests: the OS release, the model name,
 * the active network type and the screen size in pixels. Each method reads the system directly and
 * keeps no state.
 */
package com.rp.xywd.myhelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备信息帮助类，登录、注册时随请求上报
 */
public class LoginHelper {

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getPhoneType() {
		return Build.MODEL;
	}

	// 网络类型，如 WIFI、MOBILE
	public String getNetStyle(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Returns an empty string when no network is active.
		return info == null ? "" : info.getTypeName();
	}

	public int getPhoneWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getPhoneHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
