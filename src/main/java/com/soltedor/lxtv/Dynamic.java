/*
 * Plain data holder for one activity-feed entry, with a getter and setter for each field and no
 * logic that checks or links the values.
 */
package com.soltedor.lxtv;

public class Dynamic {

	private String uId;// 动态的用户id
	private String classifiedId;// 动态的分类id
	private String sourceId;// 动态的源id（非本人关注业务）
	private String address;// 所在的地址
	private String action;// 动态说明
	/**
	 * Kept as a String rather than a boolean, so which values mean public is decided by whoever
	 * fills and reads it, not here.
	 */
	private String isPublic; // 是否是公共动态

	protected void finalize() {

	}

	public String getUId() {
		return uId;
	}

	public void setUId(String uId) {
		this.uId = uId;
	}

	public String getClassifiedId() {
		return classifiedId;
	}

	public void setClassifiedId(String classifiedId) {
		this.classifiedId = classifiedId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}
}
