/*
 * Holds one line of an order detail, with every value as a string; quantity, price and title are
 * exposed through getters.
 */
package com.rp.xywd.vo;

/**
 * 订单详情中的一件商品（Gson填写时见cj.ItemsDetail）
 */
public class OrderDetailItemBean {

	private String rp_iid;
	private String quantity;
	private String itemPrice;
	private String itemPic;
	private String itemTitle;
	private String shopId;
	private String total_price;

	/**
	 * Lets a reflection-based filler create the object and then set its fields.
	 */
	public OrderDetailItemBean() {
		super();
	}

	/**
	 * All seven arguments are strings in a fixed order, so swapping two still compiles.
	 */
	public OrderDetailItemBean(String rp_iid, String quantity,
			String itemPrice, String itemPic, String itemTitle, String shopId,
			String total_price) {
		super();
		this.rp_iid = rp_iid;
		this.quantity = quantity;
		this.itemPrice = itemPrice;
		this.itemPic = itemPic;
		this.itemTitle = itemTitle;
		this.shopId = shopId;
		this.total_price = total_price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public String getItemTitle() {
		return itemTitle;
	}

}
