package com.talravan.ksjoke.struct;

import android.content.Context;

/**
 * A unit of work queued on SysEng. ok() runs on SysEng's thread.
 */
public abstract class AbsEvent {

	protected Context ctx;

	public AbsEvent(Context cx) {
		ctx = cx;
	}

	public abstract void ok();
}
