/*
 * Holds one account entry (avatar, name, time and amount, all as strings), which is set only
 * through the constructor.
 */
package com.rp.xywd.vo;

public class AccountBean {

	private String user_avatar;
	private String user_name;
	private String add_time;
	private String money;

	public AccountBean(String user_avatar, String user_name, String add_time,
			String money) {
		super();
		this.user_avatar = user_avatar;
		this.user_name = user_name;
		this.add_time = add_time;
		this.money = money;
	}

}
