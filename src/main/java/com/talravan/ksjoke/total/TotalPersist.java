/*
 * Keeps offline votes as rows of item id and flag in one SQLite table. AddTotalData appends a row,
 * TotalList reads all rows back, and KDelete removes every row.
 */
package com.talravan.ksjoke.total;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talravan.ksjoke.bean.TotalBean;

import java.util.ArrayList;

/**
 * Votes made offline, kept in the app's database until NetAllTotalEvent uploads them.
 */
public class TotalPersist extends SQLiteOpenHelper {

	public TotalPersist(Context ctx) {
		// Version 1 with an empty onUpgrade: the table is only made by onCreate, on a fresh
		// database.
		super(ctx, "total.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE total (itemid INTEGER, flag INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void AddTotalData(int id, int flag) {
		ContentValues values = new ContentValues();
		values.put("itemid", id);
		values.put("flag", flag);
		// No key or uniqueness is set, so two votes on one item store two rows.
		getWritableDatabase().insert("total", null, values);
	}

	public ArrayList<TotalBean> TotalList() {
		ArrayList<TotalBean> list = new ArrayList<TotalBean>();
		Cursor cursor = getReadableDatabase().query("total", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Indexes 0 and 1 follow the CREATE TABLE order (itemid, flag), because the query
			// selects all columns.
			list.add(new TotalBean(cursor.getInt(0), cursor.getInt(1)));
		}
		cursor.close();
		return list;
	}

	public void KDelete() {
		getWritableDatabase().delete("total", null, null);
	}
}
