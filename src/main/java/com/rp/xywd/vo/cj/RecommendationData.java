/*
 * One recommendation entry with a title, a picture reference and info text, all strings.
 */
package com.rp.xywd.vo.cj;

public class RecommendationData {

	private String title;
	private String pic;
	private String info;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getInfo() {
		return info;
	}

}
