package com.talravan.ksjoke.bean;

/**
 * One vote: the joke's id and its flag.
 */
public class TotalBean {
	private int ItemID;
	private int Flag;

	public TotalBean(int ItemID, int Flag) {
		this.ItemID = ItemID;
		this.Flag = Flag;
	}

	public int getItemID() {
		return ItemID;
	}

	public int getFlag() {
		return Flag;
	}
}
