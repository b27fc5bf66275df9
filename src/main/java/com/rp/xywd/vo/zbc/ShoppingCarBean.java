/*
 * Holds cart data in one of two shapes. One is a single item's price and fee with its shop and
 * product; the other is lists of shops and products with a total price and total fee. Four
 * constructors fill different subsets, and list_productBean is set by no constructor, only by
 * setList_productBean. Totals are stored as passed, since nothing here sums price or fee, so
 * callers keep them consistent with the lists.
 */
package com.rp.xywd.vo.zbc;

import com.rp.xywd.vo.ProductBean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车信息
 * */
public class ShoppingCarBean implements Serializable{

	/**
	 * 商品价格
	 * */
	private String price;
	
	/**
	 * 配送费
	 * */
	private String fee;
	
	/**
	 * 商店信息
	 * */
	private com.rp.xywd.vo.ShopBean shopBean;
	
	/**
	 * 商品信息
	 * */
	private ProductBean productBean;
	
	/**
	 * 商店信息集合
	 * */
	private List<com.rp.xywd.vo.ShopBean> list_shpBean;
	
	/**
	 * 商品信息集合
	 * */
	private List<ProductBean> list_productBean;
	
	/**
	 * 总价格
	 * */
	private String totalPrice;
	
	/**
	 * 总配送费
	 * */
	private String totalFee;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * Fully qualified because the simple name ShopBean, with no import, resolves to
	 * com.rp.xywd.vo.zbc.ShopBean in this package, a different class.
	 */
	public com.rp.xywd.vo.ShopBean getShopBean() {
		return shopBean;
	}

	public void setShopBean(com.rp.xywd.vo.ShopBean shopBean) {
		this.shopBean = shopBean;
	}

	public ProductBean getProductBean() {
		return productBean;
	}

	public void setProductBean(ProductBean productBean) {
		this.productBean = productBean;
	}

	/**
	 * price and fee stay null; only the shop list and the two totals are set.
	 */
	public ShoppingCarBean(List<com.rp.xywd.vo.ShopBean> list_shpBean,
			String totalPrice, String totalFee) {
		super();
		this.list_shpBean = list_shpBean;
		this.totalPrice = totalPrice;
		this.totalFee = totalFee;
	}

	public ShoppingCarBean(String price, String fee, List<com.rp.xywd.vo.ShopBean> list_shpBean,
			String totalPrice, String totalFee) {
		super();
		this.price = price;
		this.fee = fee;
		this.list_shpBean = list_shpBean;
		this.totalPrice = totalPrice;
		this.totalFee = totalFee;
	}

	public ShoppingCarBean(String price, String fee,
			List<com.rp.xywd.vo.ShopBean> list_shpBean) {
		super();
		this.price = price;
		this.fee = fee;
		this.list_shpBean = list_shpBean;
	}

	/**
	 * Single-entry form: the lists and totals stay null.
	 */
	public ShoppingCarBean(String price, String fee, com.rp.xywd.vo.ShopBean shopBean,
			ProductBean productBean) {
		super();
		this.price = price;
		this.fee = fee;
		this.shopBean = shopBean;
		this.productBean = productBean;
	}

	
	
	public ShoppingCarBean() {
		super();
	}

	public List<com.rp.xywd.vo.ShopBean> getList_shpBean() {
		return list_shpBean;
	}

	public void setList_shpBean(List<com.rp.xywd.vo.ShopBean> list_shpBean) {
		this.list_shpBean = list_shpBean;
	}

	public List<ProductBean> getList_productBean() {
		return list_productBean;
	}

	/**
	 * The only way the product list gets set, since no constructor takes it.
	 */
	public void setList_productBean(List<ProductBean> list_productBean) {
		this.list_productBean = list_productBean;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	
	
}
