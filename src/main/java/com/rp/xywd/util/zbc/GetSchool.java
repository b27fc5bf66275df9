/*
 * Builds a school lookup URL from latitude and longitude and returns what DataParsing parses from
 * it.
 */
package com.rp.xywd.util.zbc;

import android.content.Context;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.zbc.SchooInfoBean;

/**
 * 通过经纬度获取学校信息
 */
public class GetSchool {
	public static SchooInfoBean getSchooInfoBean(Double Lat,Double Lng,Context context) throws Exception{
		StringBuilder schoolUrl = new StringBuilder();
		// With Lat 30.5 and Lng 114.3 this yields the base path plus lat/30.5/lng/114.3, with no
		// trailing slash.
		schoolUrl.append(HttpUrl.local_path);
		schoolUrl.append("lat/");
		schoolUrl.append(Lat);
		schoolUrl.append("/");
		schoolUrl.append("lng/");
		schoolUrl.append(Lng);
		String url = schoolUrl.toString();
		return DataParsing.parseShoolInfo(url,context);

	}
}
