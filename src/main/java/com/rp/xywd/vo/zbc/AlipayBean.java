/*
 * Alipay order parameters that ToPayActivity joins into the payment string. The seven-argument
 * constructor fills the order fields and leaves msg null; the two-argument one carries only status
 * and a failure message, leaving every order field null.
 */
package com.rp.xywd.vo.zbc;

/**
 * 支付宝支付所需的订单信息
 */
public class AlipayBean {

	private Boolean status;
	private String msg;
	private String notify_url;
	private String body;
	private String out_trade_no;
	private String partner;
	private String seller_id;
	private String total_fee;

	public AlipayBean(Boolean status, String notify_url, String body,
			String out_trade_no, String partner, String seller_id,
			String total_fee) {
		super();
		this.status = status;
		this.notify_url = notify_url;
		this.body = body;
		this.out_trade_no = out_trade_no;
		this.partner = partner;
		this.seller_id = seller_id;
		this.total_fee = total_fee;
	}

	/**
	 * Failure form: the order getters return null here, so readers check status first, as
	 * ToPayActivity does.
	 */
	public AlipayBean(Boolean status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

	public Boolean getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getBody() {
		return body;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getTotal_fee() {
		return total_fee;
	}

}
