/*
 * One review with comment, score, time added, phone and order id, all set once by the constructor
 * and kept as strings, the score included.
 */
package com.rp.xywd.vo.zbc;

/**
 * 店铺的一条评价
 */
public class CommentBean {

	private String comm;
	private String score;
	private String addtime;
	private String phone;
	private String orderid;

	public CommentBean(String comm, String score, String addtime, String phone,
			String orderid) {
		super();
		this.comm = comm;
		this.score = score;
		this.addtime = addtime;
		this.phone = phone;
		this.orderid = orderid;
	}

	public String getComm() {
		return comm;
	}

	public String getScore() {
		return score;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getPhone() {
		return phone;
	}

}
