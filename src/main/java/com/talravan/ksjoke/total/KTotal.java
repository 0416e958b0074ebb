package com.talravan.ksjoke.total;

import android.content.Context;

import com.talravan.ksjoke.Event.NetAllTotalEvent;
import com.talravan.ksjoke.syseng.SysEng;

public class KTotal {

	/** Queues the upload of the votes kept offline. */
	public static void AddAllTotal(Context ctx) {
		SysEng.getInstance().addEvent(new NetAllTotalEvent(ctx));
	}
}
