package com.rp.xywd.vo.zbc;

/**
 * 去支付的订单
 */
public class ToPayBean {

}
