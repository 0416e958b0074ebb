package com.talravan.ksjoke.Interface;

/**
 * Lets a dialog report a choice back to the activity that opened it.
 */
public interface KActivityStatus {
	public boolean KActivityResult(int cmd, int msg, int arg1, String arg2);
}
