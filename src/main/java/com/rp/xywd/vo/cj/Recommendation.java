/*
 * Message plus the recommendation entries; both fields stay null unless set reflectively.
 */
package com.rp.xywd.vo.cj;

import java.util.List;

/**
 * 推荐列表
 */
public class Recommendation {

	private String msg;
	private List<RecommendationData> data;

	public String getMsg() {
		return msg;
	}

	public List<RecommendationData> getData() {
		return data;
	}

}
