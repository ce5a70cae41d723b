/*
 * Serializable holder for a programme's name and play date, both empty strings by default;
 * EPGparse fills them from epg_name and epg_time.
 */
package io.vov.vitamio.entity;

import java.io.Serializable;

/**
 * 频道节目对象
 *
 */
public class Program implements Serializable {
	
	/**
	 * Fixed explicitly, so serialized instances stay readable as long as the fields keep their
	 * names and types.
	 */
	private static final long serialVersionUID = 8524390202163976890L;

	
	//回放日期
	private String playDate = "";
	//节目名称
	private String programName = "";
	
	public String getPlayDate() {
		return playDate;
	}
	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}
	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}

}
