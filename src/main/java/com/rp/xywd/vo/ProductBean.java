/*
 * Holds one product's listing, detail or cart data as a mutable serializable bean. Every price,
 * count, stock and id is kept as a String exactly as supplied, so nothing here parses, rounds or
 * validates a value. Each constructor fills a different subset of fields and leaves the rest at
 * their initial values: null for objects and 0 for the int fields. Readers must therefore expect
 * null from any getter whose field the chosen constructor skipped. Lists are stored and returned
 * by reference in both constructors and setters, so whoever built them sees later changes and vice
 * versa.
 */
package com.rp.xywd.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductBean implements Serializable{

	private String itemTitle=null;
	private String itemPrice=null;
	private String refPrice=null;
	private String rp_iid=null;
	private String itemPic=null;
	private String is_first=null;
	private String itemSold=null;
	private String shopId=null;
	private String itemStock=null;
	private String sid=null;
	/**
	 * No constructor sets these three int fields, so they stay 0 until their setters are called.
	 */
	private int falg=0;
	private int always=0;
	private int falg_cha =0;
	/**
	 * quantity and item_total_price are set only by the constructor with the leading Boolean or by
	 * their setters; every other constructor leaves them null.
	 */
	private String quantity;
	private String item_total_price;
	// 类别
	private List<CategoryBean>  itemCate;
	// 是否热销
	private int is_hot;
	/*
	 * 类型
	 */
	private String itemType;
	/*
	 * 上架时间
	 */
	private String addTime;
	
	/*
	 * 商品类别
	 */
	private TypeBean itemTypeV2; 
	
	/**
	 * Kept apart from itemTypeV2, which holds one TypeBean; the two constructors that take
	 * itemTypeV2 also take this list.
	 */
	private List<TypeBean>  list; 
	
	// 商品图片
	private ArrayList<String> itemPics;
	// 商品信息
	private String itemInfo;
	
	/**
	 * Leaves every object field null and the ints 0, for callers that fill the bean through
	 * setters.
	 */
	public ProductBean(){
		
	}
	/**
	 * Without the leading Boolean, this signature would be eight Strings, the same as the
	 * constructor taking itemTitle first. Java could not tell the two apart, so the Boolean is
	 * what makes this overload legal.
	 */
	public ProductBean(Boolean car,String rp_iid,String itemStock,String quantity,String itemPrice,String shopId,String itemPic,String itemTitle,String item_total_price) {
		this.rp_iid = rp_iid;
		this.itemStock = itemStock;
		this.quantity = quantity;
		this.itemPrice = itemPrice;
		this.shopId = shopId;
		this.itemPic = itemPic;
		this.itemTitle = itemTitle;
		this.item_total_price = item_total_price;
	}
	/**
	 * Sets only itemPic; every other field stays null or 0.
	 */
	public ProductBean(String itemPic) {
		this.itemPic = itemPic;
	}
	/**
	 * The only constructor that sets is_hot and itemCate; refPrice, itemSold, shopId and itemStock
	 * stay null.
	 */
	public ProductBean(String itemTitle,String itemPrice,String rp_iid,String itemPic,int is_hot,List<CategoryBean>  itemCate) {
		
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.rp_iid = rp_iid;
		this.itemPic = itemPic;
		this.itemCate = itemCate;
		this.is_hot = is_hot;
	}
	/**
	 * The eight-, nine- and ten-String constructors are chosen by argument count alone. With 8
	 * Strings only these core fields are set. A ninth String lands in sid, but a ninth and tenth
	 * land in itemType and addTime instead, leaving sid null.
	 */
	public ProductBean(String itemTitle,String itemPrice,String refPrice,String rp_iid,String itemPic,String itemSold,String shopId,String itemStock) {
		
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.refPrice = refPrice;
		this.rp_iid = rp_iid;
		this.itemPic = itemPic;
		this.itemSold = itemSold;
		this.shopId = shopId;
		this.itemStock = itemStock;
	}
	public ProductBean(String itemTitle,String itemPrice,String refPrice,String rp_iid,String itemPic,String itemSold,String shopId,String itemStock,String sid) {
		
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.refPrice = refPrice;
		this.rp_iid = rp_iid;
		this.itemPic = itemPic;
		this.itemSold = itemSold;
		this.shopId = shopId;
		this.itemStock = itemStock;
		this.sid = sid;
	}
	
	public ProductBean(String itemTitle,String itemPrice,String refPrice,String rp_iid,String itemPic,String itemSold,String shopId,String itemStock,String itemType,String addTime) {
		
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
	
	/**
	 * The fifteen-argument form below takes the same values plus is_first after itemPic. Every
	 * argument from itemSold onward therefore sits one position later there than here.
	 */
	public ProductBean(String itemTitle,String itemPrice,String refPrice,String rp_iid,String itemPic,String itemSold,String shopId,String itemStock,String itemType,String addTime,TypeBean itemTypeV2,List<TypeBean>  list ,ArrayList<String> itemPics,String itemInfo) {
		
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
		this.itemTypeV2 = itemTypeV2;
		this.list = list;
		this.itemPics = itemPics;
		this.itemInfo = itemInfo;
	}
	
	public ProductBean(String itemTitle,String itemPrice,String refPrice,String rp_iid,String itemPic,String is_first,String itemSold,String shopId,String itemStock,String itemType,String addTime,TypeBean itemTypeV2,List<TypeBean>  list ,ArrayList<String> itemPics,String itemInfo) {
		
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.refPrice = refPrice;
		this.rp_iid = rp_iid;
		this.itemPic = itemPic;
		this.is_first = is_first;
		this.itemSold = itemSold;
		this.shopId = shopId;
		this.itemStock = itemStock;
		this.itemType = itemType;
		this.addTime = addTime;
		this.itemTypeV2 = itemTypeV2;
		this.list = list;
		this.itemPics = itemPics;
		this.itemInfo = itemInfo;
	}
	
	/**
	 * Sets sid with itemInfo and itemPics but leaves itemType, addTime, itemTypeV2 and list null.
	 * The two detail constructors above do the reverse.
	 */
	public ProductBean(String itemTitle,String itemPrice,String refPrice,String rp_iid,String itemPic,String itemSold,String shopId,String itemStock,String sid,String itemInfo,ArrayList<String> itemPics) {
		
		this.itemTitle = itemTitle;
		this.itemPrice = itemPrice;
		this.refPrice = refPrice;
		this.rp_iid = rp_iid;
		this.itemPic = itemPic;
		this.itemSold = itemSold;
		this.shopId = shopId;
		this.itemStock = itemStock;
		this.sid = sid;
		this.itemInfo = itemInfo;
		this.itemPics = itemPics;
	}
	
	/**
	 * is_first is a String, so callers compare its text; it is null unless the fifteen-argument
	 * constructor or this setter filled it.
	 */
	public String getIs_first() {
		return is_first;
	}
	public void setIs_first(String is_first) {
		this.is_first = is_first;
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
	
	public TypeBean getItemTypeV2() {
		return itemTypeV2;
	}

	public void setItemTypeV2(TypeBean itemTypeV2) {
		this.itemTypeV2 = itemTypeV2;
	}

	public List<TypeBean> getList() {
		return list;
	}

	public void setList(List<TypeBean> list) {
		this.list = list;
	}


	/**
	 * Stores the list reference as given, so the caller and this bean share one list.
	 */
	public void setItemPics(ArrayList<String> itemPics) {
		this.itemPics = itemPics;
	}

	public String getItemInfo() {
		return itemInfo;
	}
	public void setItemInfo(String itemInfo) {
		this.itemInfo = itemInfo;
	}
	public int getFalg() {
		return falg;
	}
	public void setFalg(int falg) {
		this.falg = falg;
	}
	public int getAlways() {
		return always;
	}
	public void setAlways(int always) {
		this.always = always;
	}

	public int getFalg_cha() {
		return falg_cha;
	}
	public void setFalg_cha(int falg_cha) {
		this.falg_cha = falg_cha;
	}
	public ArrayList<String> getItemPics() {
		return itemPics;
	}
	public List<CategoryBean> getItemCate() {
		return itemCate;
	}
	public void setItemCate(List<CategoryBean> itemCate) {
		this.itemCate = itemCate;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getItem_total_price() {
		return item_total_price;
	}
	public void setItem_total_price(String item_total_price) {
		this.item_total_price = item_total_price;
	}
}
