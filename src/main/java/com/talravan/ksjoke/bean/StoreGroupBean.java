package com.talravan.ksjoke.bean;

/**
 * One joke category: its id, its number of pages and whether its pages run oldest first.
 */
public class StoreGroupBean {
	private int ID;
	private String Title = "";
	private String Desc = "";
	private int Count;
	private boolean Order = true;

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

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public boolean getOrder() {
		return Order;
	}

	public void setOrder(boolean order) {
		Order = order;
	}
}
