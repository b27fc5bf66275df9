/*
 * Message plus the list of problem entries; nothing in this class sets either field.
 */
package com.rp.xywd.vo.cj;

import java.util.List;

/**
 * 常见问题列表
 */
public class ProblemBean {

	private String msg;
	private List<ProblemData> data;

	public String getMsg() {
		return msg;
	}

	public List<ProblemData> getData() {
		return data;
	}

}
