/*
 * Holds one shop's cart entry with its items. One constructor fills the shop fields; the other
 * fills only a total price and the items.
 */
package com.rp.xywd.vo;

import java.util.List;

/**
 * 购物车中的一个店铺及其商品
 */
public class CartBean {

	private String shopName;
	private String sid;
	private String SPrice;
	private String fee;
	private String shopLogo;
	private String shopId;
	private String total_price;
	private List<CartItemBean> list;

	public CartBean(String shopName, String sid, String sPrice, String fee,
			String shopLogo, String shopId, List<CartItemBean> list) {
		super();
		this.shopName = shopName;
		this.sid = sid;
		// Assigns without this, because the field SPrice and the parameter sPrice differ in case.
		SPrice = sPrice;
		this.fee = fee;
		this.shopLogo = shopLogo;
		this.shopId = shopId;
		this.list = list;
	}

	/**
	 * Leaves every shop field null, so their getters return null for beans built this way.
	 */
	public CartBean(String total_price, List<CartItemBean> list) {
		super();
		this.total_price = total_price;
		this.list = list;
	}

	public String getShopName() {
		return shopName;
	}

	public String getSid() {
		return sid;
	}

	public String getSPrice() {
		return SPrice;
	}

	public String getFee() {
		return fee;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public String getShopId() {
		return shopId;
	}

	public List<CartItemBean> getList() {
		return list;
	}

	/**
	 * Replaces the item list that this bean refers to.
	 */
	public void setList(List<CartItemBean> list) {
		this.list = list;
	}

}
