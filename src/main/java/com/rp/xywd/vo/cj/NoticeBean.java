/*
 * Pairs a server message with the notice entries, read through getters only.
 */
package com.rp.xywd.vo.cj;

import java.util.List;

/**
 * 公告列表
 */
public class NoticeBean {

	private String msg;
	private List<NoticeData> data;

	public String getMsg() {
		return msg;
	}

	public List<NoticeData> getData() {
		return data;
	}

}
