/*
 * For example itemcount 12 reaches CategoryBean as the string "12" through String.valueOf.
 */
package com.rp.xywd.vo.zbc;

import com.rp.xywd.vo.CategoryBean;

/**
 * 店铺分类，与CategoryBean相同，只是商品数以int传入
 */
public class ShopCateBean extends CategoryBean {

	public ShopCateBean(String catename, String cateid, int itemcount) {
		super(catename, cateid, String.valueOf(itemcount));
	}

}
