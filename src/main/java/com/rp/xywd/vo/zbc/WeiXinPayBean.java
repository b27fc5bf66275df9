/*
 * WeChat payment parameters that ToPayActivity copies one by one into a PayReq. The eight-argument
 * constructor fills them and leaves msg null; the two-argument one carries status and a failure
 * message with every payment field null.
 */
package com.rp.xywd.vo.zbc;

/**
 * 微信支付所需的订单信息
 */
public class WeiXinPayBean {

	private Boolean status;
	private String msg;
	private String appid;
	private String noncestr;
	private String packag;// JSON中的package
	private String partnerid;
	private String prepayid;
	private String timestamp;
	private String sign;

	public WeiXinPayBean(Boolean status, String appid, String noncestr,
			String packag, String partnerid, String prepayid,
			String timestamp, String sign) {
		super();
		this.status = status;
		this.appid = appid;
		this.noncestr = noncestr;
		this.packag = packag;
		this.partnerid = partnerid;
		this.prepayid = prepayid;
		this.timestamp = timestamp;
		this.sign = sign;
	}

	/**
	 * Failure form; readers check status before using any payment field.
	 */
	public WeiXinPayBean(Boolean status, String msg) {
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

	public String getAppid() {
		return appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	/**
	 * Goes into PayReq.packageValue.
	 */
	public String getPackag() {
		return packag;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

}
