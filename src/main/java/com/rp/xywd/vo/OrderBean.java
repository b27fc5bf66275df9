/*
 * Holds one order row, with every value kept as a string. The full constructor fills all fields at
 * once. The no-argument constructor leaves them null for a filler to set.
 */
package com.rp.xywd.vo;

/**
 * 订单列表中的一个订单（卖家订单列表由DataParsing填写，买家订单列表由Gson填写，见cj.OrderList）
 */
public class OrderBean {

	private String orderTime;
	private String real_name;
	private String address;
	private String phone;
	private String avatar;
	private String rp_uid;
	private String totalPrice;
	private String orderId;
	private String shopPic;
	private String isPay;
	private String itemsCount;
	private String statusCode;
	private String status;

	/**
	 * Lets a reflection-based filler such as Gson create the object and then set its fields
	 * directly.
	 */
	public OrderBean() {
		super();
	}

	/**
	 * The argument order must match the parameter list exactly; every argument is a String, so a
	 * swapped pair still compiles.
	 */
	public OrderBean(String orderTime, String real_name, String address,
			String phone, String avatar, String rp_uid, String totalPrice,
			String orderId, String shopPic, String isPay, String itemsCount,
			String statusCode, String status) {
		super();
		this.orderTime = orderTime;
		this.real_name = real_name;
		this.address = address;
		this.phone = phone;
		this.avatar = avatar;
		this.rp_uid = rp_uid;
		this.totalPrice = totalPrice;
		this.orderId = orderId;
		this.shopPic = shopPic;
		this.isPay = isPay;
		this.itemsCount = itemsCount;
		this.statusCode = statusCode;
		this.status = status;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getShopPic() {
		return shopPic;
	}

	public String getItemsCount() {
		return itemsCount;
	}

	public String getStatus() {
		return status;
	}

}
