package com.rp.xywd.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoadingConfig {

	// 加载中、无地址、失败时都显示同一张默认图
	public static DisplayImageOptions generateDisplayImageOptions(int imageResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(imageResId)
				.showImageForEmptyUri(imageResId)
				.showImageOnFail(imageResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
