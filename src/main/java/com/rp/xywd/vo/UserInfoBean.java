/*
 * Bundles a login flag and message with a user record, an order summary and avatar data, so one
 * object can carry either a bare status with a message or a full result with all three parts. Each
 * constructor sets only its own arguments and leaves the rest null.
 */
package com.rp.xywd.vo;

public class UserInfoBean {

	/**
	 * Boxed Boolean: after the no-arg constructor it is null, and unboxing getIs_login() into a
	 * boolean would then throw a NullPointerException.
	 */
	private Boolean is_login;
	private UserBean userBean;
	private UserOrderBean userOrderBean;
	private User_avatarBean avatarBean;
	private String msg;
	
	
	
	public UserInfoBean(Boolean is_login, String msg) {
		super();
		this.is_login = is_login;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Boolean getIs_login() {
		return is_login;
	}

	public void setIs_login(Boolean is_login) {
		this.is_login = is_login;
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public User_avatarBean getAvatarBean() {
		return avatarBean;
	}

	public void setAvatarBean(User_avatarBean avatarBean) {
		this.avatarBean = avatarBean;
	}

	public UserInfoBean(Boolean is_login, UserBean userBean, UserOrderBean userOrderBean,
			User_avatarBean avatarBean) {
		super();
		this.is_login = is_login;
		this.userBean = userBean;
		this.userOrderBean = userOrderBean;
		this.avatarBean = avatarBean;
	}

	public UserInfoBean() {
		super();
	}

	public UserInfoBean(Boolean is_login) {
		super();
		this.is_login = is_login;
	}

	public UserOrderBean getUserOrderBean() {
		return userOrderBean;
	}

	public void setUserOrderBean(UserOrderBean userOrderBean) {
		this.userOrderBean = userOrderBean;
	}


	
}
