/*
 * One notice entry holding its name, URL and time as strings, with getters and no setters.
 */
package com.rp.xywd.vo.cj;

public class NoticeData {

	private String notice_name;
	private String notice_url;
	private String time;

	public String getNotice_name() {
		return notice_name;
	}

	public String getNotice_url() {
		return notice_url;
	}

	public String getTime() {
		return time;
	}

}
