/*
 * Read-only holder for three strings; no constructor or setter here assigns them, so they start
 * null.
 */
package com.rp.xywd.vo.cj;

/**
 * 退款信息：标题、买家的退款理由、卖家拒绝的理由
 */
public class RefundInfo {

	private String title;
	private String ask;
	private String answer;

	public String getTitle() {
		return title;
	}

	public String getAsk() {
		return ask;
	}

	public String getAnswer() {
		return answer;
	}

}
