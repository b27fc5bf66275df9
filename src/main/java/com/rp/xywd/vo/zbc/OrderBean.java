/*
 * Carries the result of an order step: a status string and a message. It can also carry a data
 * string, a login flag, an item id, a shop id, stock, old and new prices, and a list of per-shop
 * fees. Six constructors each fill a different subset of these fields. Whatever a constructor does
 * not take stays null until a setter assigns it. No value is parsed or checked.
 */
package com.rp.xywd.vo.zbc;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable{

	private String statue;
	private String msg;
	private String data;
	/**
	 * Only the (statue, islogin, data, msg) constructor or setIslogin sets this; every other
	 * constructor leaves it null.
	 */
	private String islogin;
	private String rp_iid;
	private String shopId;
	private String itemStock;
	//原价
	private String old_price;
	//新价格
	private String new_price;
	//运费
	private List<ShopFeeBean> fee;
	
	
	/**
	 * Takes islogin second and msg last, unlike the three-argument form, where msg is second.
	 * Since all four arguments are String, swapping them still compiles. The other four-argument
	 * form ends in a List, and a call like new OrderBean(s, m, null, null) matches both, so it
	 * does not compile without a cast.
	 */
	public OrderBean(String statue, String islogin, String data, String msg) {
		super();
		this.statue = statue;
		this.islogin = islogin;
		this.data = data;
		this.msg = msg;
	}
	
	

	/**
	 * itemStock comes seventh here, after the two prices, while in the five-argument form it is
	 * fifth, so check the order when switching between them.
	 */
	public OrderBean(String statue, String msg, String rp_iid, String shopId,
			String old_price, String new_price, String itemStock, List<ShopFeeBean> fee) {
		super();
		this.statue = statue;
		this.msg = msg;
		this.rp_iid = rp_iid;
		this.shopId = shopId;
		this.old_price = old_price;
		this.new_price = new_price;
		this.itemStock=itemStock;
		this.fee = fee;
	}



	public OrderBean(String statue, String msg, String data) {
		super();
		this.statue = statue;
		this.msg = msg;
		this.data = data;
	}



	/**
	 * Sets only status, message, shop id and the fee list; the item, price, stock, data and login
	 * fields stay null.
	 */
	public OrderBean(String statue, String msg, String shopId,
			List<ShopFeeBean> fee) {
		super();
		this.statue = statue;
		this.msg = msg;
		this.shopId = shopId;
		this.fee = fee;
	}



	public OrderBean(String statue, String msg, String rp_iid, String shopId,String itemStock) {
		super();
		this.statue = statue;
		this.msg = msg;
		this.rp_iid = rp_iid;
		this.shopId = shopId;
		this.itemStock=itemStock;
	}



	/**
	 * Same as the eight-argument form without itemStock and fee, which remain null.
	 */
	public OrderBean(String statue, String msg, String rp_iid, String shopId,
			String old_price, String new_price) {
		super();
		this.statue = statue;
		this.msg = msg;
		this.rp_iid = rp_iid;
		this.shopId = shopId;
		this.old_price = old_price;
		this.new_price = new_price;
	}

	public String getIslogin() {
		return islogin;
	}

	public void setIslogin(String islogin) {
		this.islogin = islogin;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRp_iid() {
		return rp_iid;
	}

	public void setRp_iid(String rp_iid) {
		this.rp_iid = rp_iid;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getOld_price() {
		return old_price;
	}

	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}

	public String getNew_price() {
		return new_price;
	}

	public void setNew_price(String new_price) {
		this.new_price = new_price;
	}

	public String getItemStock() {
		return itemStock;
	}

	public void setItemStock(String itemStock) {
		this.itemStock = itemStock;
	}
	
	public List<ShopFeeBean> getFee() {
		return fee;
	}


	/**
	 * Stores the list reference as given, so later changes made to that list show through getFee.
	 */
	public void setFee(List<ShopFeeBean> fee) {
		this.fee = fee;
	}
	
	
}
