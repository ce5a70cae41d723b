/*
 * Holds one contact's name, phone number and checked flag, with a plain getter and setter for
 * each.
 */
package com.soltedor.lxtv;

public class SmsInfo {

	private String name;
	private String phonenumber;
	/**
	 * A boxed Boolean, so it is null until setIschecked is called, not false.
	 */
	private Boolean ischecked;

	/**
	 * 姓名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 姓名
	 */
	public void setName(String newName) {
		this.name = newName;
	}

	/**
	 * 电话号码
	 */
	public String getPhonenumber() {
		return phonenumber;
	}

	/**
	 * 电话号码
	 */
	public void setPhonenumber(String newPhonenumber) {
		this.phonenumber = newPhonenumber;
	}

	/**
	 * 是否选中
	 */
	public Boolean getIschecked() {
		return ischecked;
	}

	/**
	 * 是否选中
	 */
	public void setIschecked(Boolean newIschecked) {
		this.ischecked = newIschecked;
	}

}
