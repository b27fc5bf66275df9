/*
 * Builds Universal Image Loader display options that show one placeholder drawable while loading,
 * for an empty URI and on failure. The loaded images are cached in memory and on disk.
 */
package com.rp.xywd.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selravel.wotaotao.R;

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

	// 默认图为stub
	public static DisplayImageOptions generateDisplayImageOptions() {
		return generateDisplayImageOptions(R.drawable.stub);
	}
}
