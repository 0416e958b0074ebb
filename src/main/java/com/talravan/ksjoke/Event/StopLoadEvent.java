/*
 * Dismisses the loading dialog handed in when ok() runs; it must be the same Dialog instance that
 * StartLoadEvent showed.
 */
package com.talravan.ksjoke.Event;

import android.app.Activity;
import android.app.Dialog;

import com.talravan.ksjoke.struct.AbsEvent;

/**
 * Closes the loading dialog that StartLoadEvent showed.
 */
public class StopLoadEvent extends AbsEvent {

	private Dialog loaddialog;

	public StopLoadEvent(Activity activity, Dialog loaddialog) {
		super(activity);
		this.loaddialog = loaddialog;
	}

	@Override
	public void ok() {
		loaddialog.dismiss();
	}
}
