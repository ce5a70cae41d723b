/*
 * Holds the fields of a mobile registration reply as a reader sets them one by one: success flag,
 * user id, name, date, verification, photo and reason. Only setters are declared here, with no
 * checks on the values.
 */
package com.soltedor.lxtv;

/**
 * 手机注册的结果: the fields DomXMLReader reads from a RegisterByMobile reply.
 */
public class RegisterByMobile {
	private int success;
	private String uid;
	private String uname;
	private String udate;
	private String verification;
	private String photo;
	private String reason;

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUdate(String udate) {
		this.udate = udate;
	}

	public void setVerification(String verification) {
		this.verification = verification;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
