/*
 * One page of reviews with the end flag, status, total and page count as strings. The full
 * constructor is for a loaded page; the two-argument one keeps only status and message, leaving
 * the list and counts null.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

public class CommentInfoBean {

	private String is_end;
	private String status;
	private String total;
	private String total_page;
	private List<CommentBean> data;
	private String msg;

	public CommentInfoBean(String is_end, String status, String total,
			String total_page, List<CommentBean> data, String msg) {
		super();
		this.is_end = is_end;
		this.status = status;
		this.total = total;
		this.total_page = total_page;
		this.data = data;
		this.msg = msg;
	}

	public CommentInfoBean(String status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public String getTotal_page() {
		return total_page;
	}

	public List<CommentBean> getData() {
		return data;
	}

}
