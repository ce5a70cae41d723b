/*
 * Plain data holder for one vote option, set and read through getters and setters that do no
 * checks.
 */
package com.soltedor.lxtv;

/**
 * 投票项 实体类
 */
public class VoteModel {
	private int id;
	private String optionid;
	private String optionname;
	/**
	 * Kept as a String, so callers must parse it before doing arithmetic.
	 */
	private String votecount;
	/**
	 * A boxed Boolean that stays null until setIschecked is called, so unboxing getIschecked() in
	 * a condition before then throws NullPointerException.
	 */
	private Boolean ischecked;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOptionid() {
		return optionid;
	}
	public void setOptionid(String optionid) {
		this.optionid = optionid;
	}
	public String getOptionname() {
		return optionname;
	}
	public void setOptionname(String optionname) {
		this.optionname = optionname;
	}
	public String getVotecount() {
		return votecount;
	}
	public void setVotecount(String votecount) {
		this.votecount = votecount;
	}
	public Boolean getIschecked() {
		return ischecked;
	}
	public void setIschecked(Boolean ischecked) {
		this.ischecked = ischecked;
	}
}
