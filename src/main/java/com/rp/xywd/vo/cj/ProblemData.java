/*
 * Holds a name, info text, URL and time for one entry as four Strings; with no declared
 * constructor, instances start empty and are filled only through setters.
 */
package com.rp.xywd.vo.cj;

public class ProblemData {
	
	private String problem_name;
	private String problem_info;
	private String problem_url;
	/**
	 * Plain text; no format is enforced.
	 */
	private String time;
	
	public String getProblem_name() {
		return problem_name;
	}
	public void setProblem_name(String problem_name) {
		this.problem_name = problem_name;
	}
	public String getProblem_info() {
		return problem_info;
	}
	public void setProblem_info(String problem_info) {
		this.problem_info = problem_info;
	}
	public String getProblem_url() {
		return problem_url;
	}
	public void setProblem_url(String problem_url) {
		this.problem_url = problem_url;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	

}
