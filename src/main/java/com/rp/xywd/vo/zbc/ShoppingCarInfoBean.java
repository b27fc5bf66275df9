/*
 * Wraps a ShoppingCarBean with a Boolean status, a Boolean login flag and a message. No
 * constructor sets both the login flag and the cart; whichever one is skipped stays null until its
 * setter runs.
 */
package com.rp.xywd.vo.zbc;

import java.io.Serializable;

public class ShoppingCarInfoBean implements Serializable{

	private Boolean status;
	private Boolean islogin;
	private String msg;
	private ShoppingCarBean shoppingCarBean;
	public Boolean getStatus() {
		return status;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	/**
	 * Returns null unless the first constructor or setIslogin set it; unboxing that null to
	 * boolean throws NullPointerException.
	 */
	public Boolean getIslogin() {
		return islogin;
	}
	public void setIslogin(Boolean islogin) {
		this.islogin = islogin;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public ShoppingCarBean getShoppingCarBean() {
		return shoppingCarBean;
	}
	public void setShoppingCarBean(ShoppingCarBean shoppingCarBean) {
		this.shoppingCarBean = shoppingCarBean;
	}
	/**
	 * A call passing null as both the second and third arguments matches this and the (Boolean,
	 * String, ShoppingCarBean) form, so it fails to compile unless one null is cast.
	 */
	public ShoppingCarInfoBean(Boolean status, Boolean islogin, String msg) {
		super();
		this.status = status;
		this.islogin = islogin;
		this.msg = msg;
	}
	public ShoppingCarInfoBean(Boolean status, String msg,
			ShoppingCarBean shoppingCarBean) {
		super();
		this.status = status;
		this.msg = msg;
		this.shoppingCarBean = shoppingCarBean;
	}
	public ShoppingCarInfoBean(Boolean status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}
	public ShoppingCarInfoBean() {
		super();
	}
	
	
}
