/*
 * Exposes a status and a category list through getters only; nothing here assigns the fields.
 */
package com.rp.xywd.vo;

import java.util.List;

public class StorageCateInfo {

	private Boolean status;
	private List<StorageCateBean> data;

	public Boolean getStatus() {
		return status;
	}

	public List<StorageCateBean> getData() {
		return data;
	}

}
