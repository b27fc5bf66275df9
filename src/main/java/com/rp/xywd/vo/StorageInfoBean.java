/*
 * Exposes a storage goods response (status, login flag, message, total and items) through getters
 * only; nothing here assigns the fields.
 */
package com.rp.xywd.vo;

import java.util.List;

public class StorageInfoBean {

	private Boolean status;
	private Boolean islogin;
	private String msg;
	private int total;
	private List<StorageBean> data;

	public Boolean getStatus() {
		return status;
	}

	public Boolean getIslogin() {
		return islogin;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotal() {
		return total;
	}

	public List<StorageBean> getData() {
		return data;
	}

}
