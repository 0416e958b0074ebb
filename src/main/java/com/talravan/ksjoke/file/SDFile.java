/*
 * Reads and writes whole text files as UTF-8 in two places: a folder on external storage and the
 * app's private files. SD calls first check that the card is mounted, and writes create the
 * folder. Every failure becomes null or false instead of an exception, and Write always closes its
 * stream.
 */
package com.talravan.ksjoke.file;

import android.content.Context;
import android.os.Environment;

import com.talravan.ksjoke.util.T;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files: SD files live in the SD card's km530/joke50/ folder, RAM files in the app's own
 * files. A read returns null when the file is missing or cannot be read.
 */
public class SDFile {

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File SDPath() {
		return new File(Environment.getExternalStorageDirectory(), "km530/joke50/");
	}

	public static String ReadSDFile(String FileName) {
		if (!checkSDCard()) {
			return null;
		}
		try {
			// A missing file throws here, and the catch turns that into null.
			return new String(T.copy(new FileInputStream(new File(SDPath(), FileName))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean WriteSDFile(String Buffer, String FileName) {
		if (!checkSDCard()) {
			return false;
		}
		try {
			// The folder may not exist yet; mkdirs does nothing when it does.
			SDPath().mkdirs();
			return Write(new FileOutputStream(new File(SDPath(), FileName)), Buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String ReadRAMFile(Context ctx, String FileName) {
		try {
			return new String(T.copy(ctx.openFileInput(FileName)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean WriteRAMFile(Context ctx, String Buffer, String FileName) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			return Write(ctx.openFileOutput(FileName, Context.MODE_PRIVATE), Buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean Write(OutputStream out, String Buffer) throws Exception {
		try {
			out.write(Buffer.getBytes(StandardCharsets.UTF_8));
			return true;
		} finally {
			out.close();
		}
	}
}
