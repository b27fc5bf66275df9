package com.rp.xywd.vo;

/**
 * Wraps a MoneyBean together with a Boolean status, a message and a Boolean islogin. The
 * constructor that takes a bean leaves islogin null. The islogin and two-argument constructors
 * leave bean null.
 */
public class MoneyInfoBean {
	
	private Boolean status;
	private MoneyBean bean;
	private String msg;
	private Boolean islogin;
	
	public Boolean getIslogin() {
		return islogin;
	}

	public void setIslogin(Boolean islogin) {
		this.islogin = islogin;
	}

	public MoneyInfoBean(Boolean status, String msg, Boolean islogin) {
		super();
		this.status = status;
		this.msg = msg;
		this.islogin = islogin;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public MoneyBean getBean() {
		return bean;
	}

	public void setBean(MoneyBean bean) {
		this.bean = bean;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public MoneyInfoBean(Boolean status, MoneyBean bean, String msg) {
		super();
		this.status = status;
		this.bean = bean;
		this.msg = msg;
	}

	public MoneyInfoBean() {
		super();
	}

	public MoneyInfoBean(Boolean status,String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}
	

}
