/*
 * Serializable holder for one chat message: the sender's usermac, text, name, time, an avatar path
 * and an int portrait, with plain getters and setters and no validation.
 */
package com.soltedor.lxtv;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String usermac;
	private String msg; //消息
	private String name; // 姓名
	private String time; //时间
	private String avatar; //路径
	private int protrait; //头像
	
	public MessageInfo() {
		super();
	}

	/**
	 * avatarPath is stored in the avatar field, and the int protrait is kept separately from it;
	 * every argument is stored as given, including null.
	 */
	public MessageInfo(String usermac, String msg, String name, String time, String avatarPath, int protrait) {
		super();
		this.usermac = usermac;
		this.msg = msg;
		this.name = name;
		this.time = time;
		this.avatar = avatarPath;
		this.protrait = protrait;
	}
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String value) {
		this.avatar = value;
	}
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String value) {
		this.time = value;
	}

	public String getUsermac() {
		return usermac;
	}

	public void setUsermac(String usermac) {
		this.usermac = usermac;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getProtrait() {
		return protrait;
	}

	public void setProtrait(int protrait) {
		this.protrait = protrait;
	}
	
}
