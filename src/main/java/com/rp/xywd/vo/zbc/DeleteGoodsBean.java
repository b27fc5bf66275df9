/*
 * Result of deleting goods, with status and login flag as strings; the two-argument constructor
 * leaves islogin null.
 */
package com.rp.xywd.vo.zbc;

public class DeleteGoodsBean {

	private String status;
	private String islogin;
	private String msg;

	public DeleteGoodsBean(String status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

	public DeleteGoodsBean(String status, String islogin, String msg) {
		super();
		this.status = status;
		this.islogin = islogin;
		this.msg = msg;
	}

}
