package com.talravan.ksjoke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.talravan.ksjoke.file.SDFile;

import java.io.File;

/**
 * The favourites, rows shaped like KJLData, kept in an SQLite database on the SD card.
 */
public class DataPersist {

	public static final String DBName = "favorite.db";
	private static final String Table = "favorite";

	/** Opens the favourites store on the SD card, creating it where there is none. */
	public static SQLiteDatabase OpenDB() {
		SDFile.SDPath().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(SDFile.SDPath(), DBName),
				null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Table
				+ " (id INTEGER, groupid INTEGER, title TEXT, flag INTEGER, modifydate TEXT)");
		return db;
	}

	public static void InitDB() {
		OpenDB().close();
	}

	/** Brings the favourites back to their initial, empty state. */
	public static void ResumeDB() {
		SQLiteDatabase db = OpenDB();
		db.delete(Table, null, null);
		db.close();
	}

	/**
	 * Copies the favourites of the old database in the app's own database folder into the store
	 * on the SD card, and tells the user how many were copied.
	 */
	public static int oldSrcDBToSDDB(Context ctx) {
		File old = ctx.getDatabasePath(DBName);
		String message;
		int count = 0;
		if (!SDFile.checkSDCard()) {
			message = "未找到SD卡,请插入SD卡后使用";
		} else if (!old.exists()) {
			message = "没有找到旧的收藏";
		} else {
			SQLiteDatabase src = SQLiteDatabase.openDatabase(old.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			SQLiteDatabase db = OpenDB();
			Cursor cursor = src.query(Table, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					values.put(cursor.getColumnName(i), cursor.getString(i));
				}
				db.insert(Table, null, values);
				count++;
			}
			cursor.close();
			src.close();
			db.close();
			message = "已导入" + count + "条收藏";
		}
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
		return count;
	}
}
