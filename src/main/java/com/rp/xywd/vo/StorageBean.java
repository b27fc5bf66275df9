/*
 * Carries one product entry as plain mutable fields: title, price, goods_id, picture and a can_add
 * flag. The five-argument constructor or the setters fill them.
 */
package com.rp.xywd.vo;

public class StorageBean {
	private String itemTitle;
	private String itemPrice;
	private String goods_id;
	private String itemPic;
	/**
	 * can_add is a Boolean object, so after the no-argument constructor it is null, and unboxing
	 * it to a boolean then throws NullPointerException.
	 */
	private Boolean can_add;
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
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getItemPic() {
		return itemPic;
	}
	public void setItemPic(String itemPic) {
		this.itemPic = itemPic;
	}
	public Boolean getCan_add() {
		return can_add;
	}
	public void setCan_add(Boolean can_add) {
		this.can_add = can_add;
	}
	public StorageBean(String itemTitle, String itemPrice, String goods_id, String itemPic, Boolean can_add) {
		super();
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.goods_id = goods_id;
		this.itemPic = itemPic;
		this.can_add = can_add;
	}
	public StorageBean() {
	}
	
	
}
