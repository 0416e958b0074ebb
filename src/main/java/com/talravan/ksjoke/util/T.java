/*
 * Static helpers with no state: package version lookup, asset opening, reading a stream to bytes,
 * dip-to-pixel rounding, and bitmap scaling and wrapping.
 */
package com.talravan.ksjoke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talravan.ksjoke.file.SDFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small tools for assets, pictures and the package.
 */
public class T {

	public static int GetAppVerCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// 0 is returned in place of the version code when the package lookup fails.
			return 0;
		}
	}

	/** The same check as SDFile.checkSDCard. */
	public static boolean checkSDCard() {
		return SDFile.checkSDCard();
	}

	public static InputStream getAssetFile(Context ctx, String FileName) throws IOException {
		return ctx.getAssets().open(FileName);
	}

	public static byte[] copy(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			// The stream is closed even when reading fails, so the caller hands over its
			// ownership.
			in.close();
		}
	}

	public static int dip2px(Context ctx, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 is 4.5, plus 0.5 is 5.0, which gives 5.
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap zoomBitmap(Bitmap bm, int width, int height) {
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	public static Drawable bitmap2drawable(Bitmap bm) {
		return new BitmapDrawable(bm);
	}
}
