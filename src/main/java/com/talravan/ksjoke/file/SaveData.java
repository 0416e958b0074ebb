/*
 * Every read and write opens the same private preferences file, ksjoke. Writes use commit, so the
 * value is on disk when the call returns.
 */
package com.talravan.ksjoke.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SaveData {

	private static SharedPreferences Preferences(Context ctx) {
		return ctx.getSharedPreferences("ksjoke", Context.MODE_PRIVATE);
	}

	public static int readPreferencesInt(Context ctx, String key) {
		// A missing key reads as 0.
		return readPreferencesInt(ctx, key, 0);
	}

	public static int readPreferencesInt(Context ctx, String key, int def) {
		// Key names are shared with the dialogs, for example HCFontSize, ScreenBrightValue and
		// ThemeMode.
		return Preferences(ctx).getInt(key, def);
	}

	public static void writePreferencesInt(Context ctx, String key, int value) {
		Preferences(ctx).edit().putInt(key, value).commit();
	}

	public static String readPreferencesString(Context ctx, String key) {
		// A missing string reads as the empty string.
		return Preferences(ctx).getString(key, "");
	}

	public static void writePreferencesString(Context ctx, String key, String value) {
		Preferences(ctx).edit().putString(key, value).commit();
	}

	public static boolean readPreferencesBoolean(Context ctx, String key, boolean def) {
		return Preferences(ctx).getBoolean(key, def);
	}

	public static void writePreferencesBoolean(Context ctx, String key, boolean value) {
		Preferences(ctx).edit().putBoolean(key, value).commit();
	}
}
