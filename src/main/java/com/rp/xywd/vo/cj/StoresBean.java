/*
 * Only wraps the list of StoresData entries behind a getter.
 */
package com.rp.xywd.vo.cj;

import java.util.List;

/**
 * 收藏的店铺列表
 */
public class StoresBean {

	private List<StoresData> data;

	public List<StoresData> getData() {
		return data;
	}

}
