/*
 * Holds one page entry as KBookListParser builds it from id, groupid and title. ItemStatus,
 * ThreadLive and FileExists are left for the download code to set.
 */
package com.talravan.ksjoke.bean;

/**
 * One page of a category in the page list. ThreadLive is 1 while its download runs and 2 after.
 */
public class KBookListBean {
	private int ID;
	private int GroupID;
	private String Title = "";
	private String ItemStatus = "";
	/**
	 * Stays 0 until a download of the page starts.
	 */
	private int ThreadLive;
	private boolean FileExists;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getItemStatus() {
		return ItemStatus;
	}

	public void setItemStatus(String itemStatus) {
		ItemStatus = itemStatus;
	}

	public int getThreadLive() {
		return ThreadLive;
	}

	public void setThreadLive(int threadLive) {
		ThreadLive = threadLive;
	}

	public void setFileExists(boolean fileExists) {
		FileExists = fileExists;
	}
}
