/*
 * Holds one message's ids, author, text and date as plain getters and setters. The text fields
 * start as empty strings, so a field that is never set reads as the empty string.
 */
package com.talravan.ksjoke.bean;

/**
 * One message of a message board or comment list.
 */
public class CFeedBackBean {
	private int Id;
	private int Uid;
	private String UserName = "";
	private String Content = "";
	private String PubDate = "";

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getUid() {
		return Uid;
	}

	public void setUid(int uid) {
		Uid = uid;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPubDate() {
		return PubDate;
	}

	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
}
