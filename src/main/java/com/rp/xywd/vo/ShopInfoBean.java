/*
 * Serves as one response type for many shop calls. Each constructor fills only the fields its call
 * returns; the rest stay null, or 0 for the counts.
 */
package com.rp.xywd.vo;

import java.util.List;

/**
 * 店铺信息及各种店铺操作的返回结果
 */
public class ShopInfoBean {

	private Boolean status;
	private Boolean is_end;
	private String msg;
	private Boolean is_login;
	private ShopBean bean;
	private List<String> data;
	private List<ShopBean> list;
	private int total;
	private int total_page;

	public ShopInfoBean(Boolean status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

	/**
	 * This overload and the (Boolean, String, List) one differ only in the type of the third
	 * argument, so passing a bare null there does not compile, because the call is ambiguous.
	 */
	public ShopInfoBean(Boolean status, String msg, Boolean is_login) {
		super();
		this.status = status;
		this.msg = msg;
		this.is_login = is_login;
	}

	public ShopInfoBean(Boolean status, ShopBean bean, String msg) {
		super();
		this.status = status;
		this.bean = bean;
		this.msg = msg;
	}

	public ShopInfoBean(Boolean status, String msg, List<String> data) {
		super();
		this.status = status;
		this.msg = msg;
		this.data = data;
	}

	/**
	 * The paged-list form; msg stays null, so getMsg returns null here.
	 */
	public ShopInfoBean(Boolean status, Boolean is_end, List<ShopBean> list,
			int total, int total_page) {
		super();
		this.status = status;
		this.is_end = is_end;
		this.list = list;
		this.total = total;
		this.total_page = total_page;
	}

	public Boolean getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public Boolean getIs_login() {
		return is_login;
	}

	public ShopBean getBean() {
		return bean;
	}

	public List<String> getData() {
		return data;
	}

	public List<ShopBean> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public int getTotal_page() {
		return total_page;
	}

}
