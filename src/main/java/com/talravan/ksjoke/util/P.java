/*
 * Writes verbose log lines under the tag "ksjoke", unless a tag is given.
 */
package com.talravan.ksjoke.util;

import android.util.Log;

/**
 * Debug log.
 */
public class P {
	public static void v(String msg) {
		v("ksjoke", msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
