package com.soltedor.lxtv;

/**
 * Plain bean for one online user: an int id plus string fields for user id, name, sex, image URL,
 * identity, room id and the is_You flag. Each field is read and written only through its getter
 * and setter, with no checks. Strings stay null and id stays 0 until set, and is_You is kept as
 * text, so callers compare strings rather than booleans.
 */
public class OnlineModel {

	private int id;
	private String userId;
	private String is_You;
	private String userName;
	private String userSex;
	private String userImgUrl;
	private String userIdentify;
	private String roomid;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getIs_you() {
		return is_You;
	}
	public void setIs_you(String is_You) {
		this.is_You = is_You;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserImgUrl() {
		return userImgUrl;
	}
	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}
	public String getUserIdentify() {
		return userIdentify;
	}
	public void setUserIdentify(String userIdentify) {
		this.userIdentify = userIdentify;
	}
	public String getRoomid() {
		return roomid;
	}
	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}
	
}
