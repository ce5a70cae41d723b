/*
 * Plain holder for one answer to a topic: id, author name, submit time, content and author
 * picture, all kept as strings with getters and setters and no checks.
 */
package com.soltedor.lxtv;

/**
 * 话题回答 实体类
 */
public class TopicItemModel {
	private String id;
	private String username;
	private String subtime;
	private String content;
	private String userpic;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSubtime() {
		return subtime;
	}
	public void setSubtime(String subtime) {
		this.subtime = subtime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
}
