/*
 * STAND-IN: an analytics service's agent that can't be had here. It keeps the calls that the app
 * makes and does nothing with them.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context ctx) {
	}

	public static void onPause(Context ctx) {
	}

	public static void onError(Context ctx) {
	}

	public static void setReportPolicy(int policy) {
	}
}
