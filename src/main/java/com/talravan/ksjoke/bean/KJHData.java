/*
 * Holds a joke's id, title and text, plus its vote and comment counts. KItemStatusParser fills
 * only the id and the counts. toString gives the title and the content on two lines, which is what
 * Main's jokes list shows.
 */
package com.talravan.ksjoke.bean;

/**
 * One joke, and its status: the votes for and against it and its number of comments.
 */
public class KJHData {
	/**
	 * Identifies the joke in every vote, comment and status request.
	 */
	private int ID;
	private String Title = "";
	private String Content = "";
	private int Good;
	private int Bad;
	private int Comments;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getGood() {
		return Good;
	}

	public void setGood(int good) {
		Good = good;
	}

	public int getBad() {
		return Bad;
	}

	public void setBad(int bad) {
		Bad = bad;
	}

	public int getComments() {
		return Comments;
	}

	public void setComments(int comments) {
		Comments = comments;
	}

	@Override
	public String toString() {
		return Title + "\n" + Content;
	}
}
