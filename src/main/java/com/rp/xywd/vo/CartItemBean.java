package com.rp.xywd.vo;

/**
 * Holds one cart line entirely as strings: title, price, id, picture, shop id, stock, current
 * price, order count and type. Three constructors fill different subsets of these fields. Every
 * field left unset stays null, except nowPrice. Callers must parse any numbers themselves.
 */
public class CartItemBean {
	
	private String itemTitle=null;
	private String itemPrice=null;
	private String rp_iid=null;
	private String itemPic=null;
	private String shopId=null;
	private String itemStock=null;
	/**
	 * nowPrice stays "0" unless the eight-argument constructor or setNowPrice sets it. Passing
	 * null to either one stores null.
	 */
	private String nowPrice="0";
	private String orderCount=null;
	private String type=null;
	
	public CartItemBean() {
		super();
	}

	/**
	 * Leaves itemPic, itemStock and type null, and nowPrice at "0".
	 */
	public CartItemBean(String itemTitle, String itemPrice, String rp_iid,
			String shopId, String orderCount) {
		super();
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.rp_iid = rp_iid;
		this.shopId = shopId;
		this.orderCount = orderCount;
	}

	/**
	 * Same as the five-argument form, but it also sets type.
	 */
	public CartItemBean(String itemTitle, String itemPrice, String rp_iid,
			String shopId, String orderCount, String type) {
		super();
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.rp_iid = rp_iid;
		this.shopId = shopId;
		this.orderCount = orderCount;
		this.type = type;
	}

	/**
	 * Here nowPrice comes third, ahead of rp_iid, while the other constructors put rp_iid third.
	 * All parameters are String, so a swapped argument compiles without error and lands in the
	 * wrong field.
	 */
	public CartItemBean(String itemTitle, String itemPrice, String nowPrice,
			String rp_iid, String itemPic, String shopId, String itemStock,
			String orderCount) {
		super();
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.nowPrice = nowPrice;
		this.rp_iid = rp_iid;
		this.itemPic = itemPic;
		this.shopId = shopId;
		this.itemStock = itemStock;
		this.orderCount = orderCount;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getRp_iid() {
		return rp_iid;
	}

	public void setRp_iid(String rp_iid) {
		this.rp_iid = rp_iid;
	}

	public String getItemPic() {
		return itemPic;
	}

	public void setItemPic(String itemPic) {
		this.itemPic = itemPic;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getItemStock() {
		return itemStock;
	}

	public void setItemStock(String itemStock) {
		this.itemStock = itemStock;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
