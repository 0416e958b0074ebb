/*
 * Holds one list item with an ID, group ID, title, modify date, read flag and checkbox state. A
 * Flag of 0 selects the unread icon and any other value selects the read icon. The string setters
 * parse numbers with Integer.valueOf, which throws NumberFormatException on non-numeric text.
 */
package com.talravan.ksjoke.bean;

import com.talravan.ksjoke.M20.R;

public class KJLData {

	private int Flag = 0;
	private Boolean CheckItem = false;
	private Boolean CheckVisible = true;
	private int ID;

	public Boolean getCheckVisible() {
		return CheckVisible;
	}

	public void setCheckVisible(Boolean checkVisible) {
		CheckVisible = checkVisible;
	}

	private int GroupID;
	private String ModifyDate;

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	public KJLData() {
		// The modify date starts as an empty string rather than null; the title stays null until
		// setTitle is called.
		this.ModifyDate = "";
	}

	public int getImageID() {
		return this.Flag == 0 ? R.drawable.kjlitemlogo_unread
				: R.drawable.kjlitemlogo_read;
	}

	public Boolean getCheckItem() {
		return CheckItem;
	}

	public void setCheckItem(Boolean checkItem) {
		CheckItem = checkItem;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	public int getID() {
		return ID;
	}

	public void setID(String iD) {
		ID =Integer.valueOf(iD);
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupID(String groupID) {
		GroupID = Integer.valueOf(groupID);
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Stores the title without leading or trailing whitespace, so toString and getTitle return
		// the trimmed text.
		this.title = title.trim();
	}

	@Override
	public String toString() {
		// Returns the title, so any view that shows this object through toString shows the title.
		return this.title;
	}

}
