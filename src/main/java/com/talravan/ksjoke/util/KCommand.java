package com.talravan.ksjoke.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Shared commands: the server's address, the network, the reading theme and the settings that
 * the screens apply.
 */
public class KCommand {

	/** Text colours of the modes in select_dialog_ThemeMode, by index. */
	private static final int[] TextColors = { 0xff1f3f8f, 0xff000000, 0xff6b3e1f };
	private static int ThemeMode = 1;
	private static int TextFontSize = 16;

	/** The server's base URL: the stored "webside", or the default setting. */
	public static String WebSide(Context ctx) {
		String webside = SaveData.readPreferencesString(ctx, "webside");
		return webside.equals("") ? ctx.getString(R.string.webside) : webside;
	}

	/** Reads a gzip answer as UTF-8 text. flag is not used: every caller passes 0. */
	public static String GZipStreamToString(InputStream in, int flag) throws IOException {
		try {
			return new String(new GZIPInputStream(in).readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** Stores the stream's text in the app's own file FileName. */
	public static void KWriteString(Context ctx, InputStream in, String FileName) throws IOException {
		SDFile.WriteRAMFile(ctx, new String(T.copy(in), StandardCharsets.UTF_8), FileName);
	}

	public static boolean isNetConnectNoMsg(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** As isNetConnectNoMsg, and tells the user when there is no network. */
	public static boolean isNetConnect(Context ctx) {
		boolean connect = isNetConnectNoMsg(ctx);
		if (!connect) {
			Toast.makeText(ctx, "未找到可用网络，请稍候在试！", Toast.LENGTH_SHORT).show();
		}
		return connect;
	}

	public static String GetVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Loads the screen density, theme and font size. */
	public static void Init(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		Const.density = dm.density;
		Const.densityDpi = dm.densityDpi;
		setThemeMode(SaveData.readPreferencesInt(ctx, "ThemeMode", 1));
		setTextFontSize(SaveData.readPreferencesInt(ctx, "HCFontSize", 16));
	}

	/** Makes the SD card's folder and the favourites store in it where there is none. */
	public static void RestorationInit(Context ctx) {
		if (SDFile.checkSDCard()) {
			DataPersist.InitDB();
		}
	}

	public static int getThemeMode() {
		return ThemeMode;
	}

	public static void setThemeMode(int mode) {
		ThemeMode = mode;
	}

	public static int getTextColor() {
		return TextColors[ThemeMode];
	}

	public static int getTextFontSize() {
		return TextFontSize;
	}

	public static void setTextFontSize(int size) {
		TextFontSize = size;
	}

	public static boolean GetToolsVisible(Context ctx) {
		return SaveData.readPreferencesBoolean(ctx, "ToolsVisible", true);
	}

	/** Turns the tools bar's default over and returns the new one. */
	public static boolean SetToolsVisible(Context ctx) {
		boolean visible = !GetToolsVisible(ctx);
		SaveData.writePreferencesBoolean(ctx, "ToolsVisible", visible);
		return visible;
	}

	/** Applies ScreenBrightValue (1 to 10) to the window. */
	public static void SetScreenBrightness(Activity act) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.screenBrightness = SaveData.readPreferencesInt(act, "ScreenBrightValue", 5) / 10f;
		act.getWindow().setAttributes(lp);
	}

	/** Follows the sensor only when AutoSensor is set. */
	public static void SetSensor(Activity act) {
		act.setRequestedOrientation(SaveData.readPreferencesBoolean(act, "AutoSensor", false)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	public static String URL2FileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private static File SDImageFile(String url, String filePath) {
		File dir = new File(Environment.getExternalStorageDirectory(), filePath);
		dir.mkdirs();
		return new File(dir, URL2FileName(url));
	}

	/** The picture of url kept in the SD card's filePath folder, or null. */
	public static Drawable ReadSDImageFile(Context ctx, String url, String filePath) {
		File file = SDImageFile(url, filePath);
		return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
	}

	public static boolean WriteSDImageFile(Context ctx, String url, String filePath, Bitmap bm) {
		try (FileOutputStream out = new FileOutputStream(SDImageFile(url, filePath))) {
			return bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
