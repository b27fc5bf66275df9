/*
 * Builds and edits the local cart on top of DataHelper, which stores shops and items in separate
 * tables linked by shop_id. getCartBeans joins them in memory, attaching each shop's item list and
 * deleting shops left with no items. The two insert methods make sure the shop row exists before
 * the item row is added or updated. Each method opens its own DataHelper from the given Context.
 */
package com.rp.xywd.db;

import android.content.Context;

import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;

import java.util.List;

public class CartDataHelper {

	// 获取全部信息，没有商品的店铺会被删除
	public List<CartBean> getCartBeans(Context context) {
		DataHelper helper = new DataHelper(context);
		List<CartBean> cartBeans = helper.selectAllShop();
		if (cartBeans == null||cartBeans.size() == 0) {
			return null;
		}else{
			// Removing an empty shop shifts later shops down, so i and the length both drop by
			// one; with shops A, B, C and B empty, i goes from 1 to 0 and then back to 1, where C
			// now sits.
			int cartBeansLen = cartBeans.size();
			for (int i = 0; i < cartBeansLen; i++) {
				List<CartItemBean> cartItemBeans = helper.selectByShopId(cartBeans.get(i).getShopId());
				// selectByShopId returns null, not an empty list, when the shop has no items.
				if (cartItemBeans == null) {
					helper.deleteShop(cartBeans.get(i).getShopId());
					cartBeans.remove(i);
					i--;
					cartBeansLen--;
				}else{
					cartBeans.get(i).setList(cartItemBeans);
				}
			}
			// Returns null rather than an empty list when every shop was removed, matching the
			// null returned when no shops were stored.
			if(cartBeans.size() == 0){
				cartBeans = null;
			}
			return cartBeans;
		}
	}
	
	// 插入一个productitem，已存在时订购数量加一
	public void insertCartBean(Context context, CartBean bean, CartItemBean itemBean) {
		DataHelper helper = new DataHelper(context);
		//判断数据库中是否没有该店铺信息
		if(helper.selectShop(bean.getShopId()) == null){
			helper.insertShop(bean.getShopName(), bean.getSid(), bean.getSPrice(), bean.getFee(),bean.getShopLogo(), bean.getShopId());
		}
		CartItemBean cartItemBean = helper.select(itemBean.getRp_iid());
		if(cartItemBean == null){
			helper.insert(itemBean.getItemTitle(), itemBean.getItemPrice(), itemBean.getNowPrice(), itemBean.getRp_iid(), 
					itemBean.getItemPic(), itemBean.getShopId(), itemBean.getItemStock(), "1");	
		}else{
			// The stored count is a string; a value that is not a whole number makes
			// Integer.valueOf throw NumberFormatException, while a stored 2 becomes 3.
			int order_count = Integer.valueOf(cartItemBean.getOrderCount());
			helper.updateOrderCount(String.valueOf(order_count+1), cartItemBean.getRp_iid());
		}
	}
	
	// 将商品写入本地购物车，已存在时保持原订购数量
	public void uploadCartBean(Context context, CartBean bean, CartItemBean itemBean) {
		DataHelper helper = new DataHelper(context);
		//判断数据库中是否没有该店铺信息
		if(helper.selectShop(bean.getShopId()) == null){
			helper.insertShop(bean.getShopName(), bean.getSid(), bean.getSPrice(), bean.getFee(),bean.getShopLogo(), bean.getShopId());
		}
		CartItemBean cartItemBean = helper.select(itemBean.getRp_iid());
		if(cartItemBean == null){
			helper.insert(itemBean.getItemTitle(), itemBean.getItemPrice(), itemBean.getNowPrice(), itemBean.getRp_iid(), 
					itemBean.getItemPic(), itemBean.getShopId(), itemBean.getItemStock(), itemBean.getOrderCount());	
		}else{
			int order_count = Integer.valueOf(cartItemBean.getOrderCount());
			// For an existing item the count is written back unchanged, so the incoming itemBean's
			// count and other fields are ignored.
			helper.updateOrderCount(String.valueOf(order_count), cartItemBean.getRp_iid());
		}
	}
	
	// 更新购物车中二层店铺某一项的订购数量
	public void updateOrderCount(Context context,String order_count,String rp_iid){
		DataHelper helper = new DataHelper(context);
		helper.updateOrderCount(order_count,rp_iid);
	}
	
}
