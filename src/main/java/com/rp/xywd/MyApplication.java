/*
 * Runs once when the app process starts, before any screen, so every later
 * ImageLoader.getInstance().displayImage call finds a configured loader.
 */
package com.rp.xywd;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 各界面都用ImageLoader加载图片，在这里统一初始化一次
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
