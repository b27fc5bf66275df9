/*
 * Element type of MyorderBean.getData(); the shop name is the only field declared here.
 */
package com.rp.xywd.vo.cj;

import com.rp.xywd.vo.OrderBean;

/**
 * 买家订单列表中的一个订单，由Gson填写；字段见OrderBean，另有店铺名shopName
 */
public class OrderList extends OrderBean {

	private String shopName;

	public String getShopName() {
		return shopName;
	}

}
