package com.rp.xywd.vo;

/**
 * Holds a request result: Boolean status, msg, Boolean islogin, uid and access token. The
 * constructors always set status and msg, and then set either islogin or the uid and token. Any
 * field a constructor skips stays null.
 */
public class ModifySecretBean {
	
	/**
	 * status and islogin are boxed Booleans, so either can be null. Unboxing a null one in a
	 * condition throws.
	 */
	private Boolean status;
	private String msg;
	private Boolean islogin;
	private String rp_uid;
	private String rp_access_token;
	
	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Boolean getIslogin() {
		return islogin;
	}

	public void setIslogin(Boolean islogin) {
		this.islogin = islogin;
	}

	public String getRp_uid() {
		return rp_uid;
	}

	public void setRp_uid(String rp_uid) {
		this.rp_uid = rp_uid;
	}

	public String getRp_access_token() {
		return rp_access_token;
	}

	public void setRp_access_token(String rp_access_token) {
		this.rp_access_token = rp_access_token;
	}

	public ModifySecretBean() {
		super();
	}

	public ModifySecretBean(Boolean status, String msg, Boolean islogin) {
		super();
		this.status = status;
		this.msg = msg;
		this.islogin = islogin;
	}

	public ModifySecretBean(Boolean status, String msg, String rp_uid,
			String rp_access_token) {
		super();
		this.status = status;
		this.msg = msg;
		this.rp_uid = rp_uid;
		this.rp_access_token = rp_access_token;
	}

	public ModifySecretBean(Boolean status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

}
