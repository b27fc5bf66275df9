/*
 * Holds one product's listing data as strings: title, price, discounted price, id, picture URL,
 * monthly sales, shop id, stock, school id, type and add time. Two constructors cover two field
 * sets: the first includes the school id, and the second includes type and add time. Fields a
 * constructor skips stay null, and the setters can fill or change any field afterwards.
 */
package com.rp.xywd.vo.zbc;

/**
 * 商品
 * */
public class ProductBean2 {
	private String itemTitle = null;// 商品标题
	/**
	 * Prices, sales and stock are kept as strings with no parsing or range check, so any text
	 * passed in is stored as is.
	 */
	private String itemPrice = null;// 商品价格
	private String refPrice = null;// 打折价
	private String rp_iid = null;// 商品id
	private String itemPic = null;// 商品图片url
	private String itemSold = null;// 月销
	private String shopId = null;// 商家id
	private String itemStock = null;// 库存
	private String sid = null;//学校id
	/**
	 * Set only by the ten-argument constructor or setItemType; the nine-argument form leaves it
	 * null.
	 */
	private String itemType;
	private String addTime;
	

	/**
	 * Leaves every field null, as the field declarations initialize them.
	 */
	public ProductBean2() {
		super();
	}
	
	/**
	 * The last argument is the school id; itemType and addTime stay null.
	 */
	public ProductBean2(String itemTitle, String itemPrice, String refPrice,
			String rp_iid, String itemPic, String itemSold, String shopId,
			String itemStock,String sid) {
		super();
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.refPrice = refPrice;
		this.rp_iid = rp_iid;
		this.itemPic = itemPic;
		this.itemSold = itemSold;
		this.shopId = shopId;
		this.itemStock = itemStock;
		this.sid=sid;
	}

	/**
	 * Here sid stays null while itemType and addTime are set. A call with nine strings always
	 * picks the other constructor, since the two differ in arity.
	 */
	public ProductBean2(String itemTitle, String itemPrice, String refPrice,
			String rp_iid, String itemPic, String itemSold, String shopId,
			String itemStock, String itemType, String addTime) {
		super();
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.refPrice = refPrice;
		this.rp_iid = rp_iid;
		this.itemPic = itemPic;
		this.itemSold = itemSold;
		this.shopId = shopId;
		this.itemStock = itemStock;
		this.itemType = itemType;
		this.addTime = addTime;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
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

	public String getRefPrice() {
		return refPrice;
	}

	public void setRefPrice(String refPrice) {
		this.refPrice = refPrice;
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

	public String getItemSold() {
		return itemSold;
	}

	public void setItemSold(String itemSold) {
		this.itemSold = itemSold;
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

	
	
	
	
}
