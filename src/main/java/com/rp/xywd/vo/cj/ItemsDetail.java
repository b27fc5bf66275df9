package com.rp.xywd.vo.cj;

import com.rp.xywd.vo.OrderDetailItemBean;

/**
 * 订单详情items中的一件商品，由Gson填写；字段见OrderDetailItemBean
 */
public class ItemsDetail extends OrderDetailItemBean {

}
