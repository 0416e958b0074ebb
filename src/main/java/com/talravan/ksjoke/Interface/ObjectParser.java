package com.talravan.ksjoke.Interface;

import android.content.Context;

import java.util.ArrayList;

/**
 * Parses one page of a list that ObjectService shows.
 */
public interface ObjectParser {
	public ArrayList<Object> parseJokeByData(Context context, String Data);

	public ArrayList<Object> parseJokeByUrl(Context context, String url);

	public int GetPageCount();

	public String GetBuffer();
}
