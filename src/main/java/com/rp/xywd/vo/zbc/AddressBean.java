/*
 * Address-list result whose status and login flag are strings, not booleans. The first constructor
 * carries the addresses and the second the login flag; each leaves the other null.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressBean {

	private String status;
	private String islogin;
	private List<SureBean> data;
	private String msg;

	public AddressBean(String status, List<SureBean> data, String msg) {
		super();
		this.status = status;
		this.data = data;
		this.msg = msg;
	}

	public AddressBean(String status, String islogin, String msg) {
		super();
		this.status = status;
		this.islogin = islogin;
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public String getIslogin() {
		return islogin;
	}

	public List<SureBean> getData() {
		return data;
	}

}
