package com.rp.xywd.util;

/**
 * 进程内各界面共用的状态
 */
public class AppFlag {

	// 屏幕宽高（像素），由MainActivity启动时写入
	private static int phoneWidth;
	private static int phoneHeight;

	public static int getPhoneWidth() {
		return phoneWidth;
	}

	public static void setPhoneWidth(int phoneWidth) {
		AppFlag.phoneWidth = phoneWidth;
	}

	public static int getPhoneHeight() {
		return phoneHeight;
	}

	public static void setPhoneHeight(int phoneHeight) {
		AppFlag.phoneHeight = phoneHeight;
	}
}
