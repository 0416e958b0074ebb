package com.talravan.ksjoke.Parser;

import android.content.Context;

import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.net.KListParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a joke's status: its id, votes for and against, and number of comments. Returns null
 * when the answer holds no item.
 */
public class KItemStatusParser extends KListParser {

	public KJHData parseJokeByStream(Context ctx, InputStream in) throws IOException {
		ArrayList<HashMap<String, String>> items = ParseStream(in);
		if (items == null || items.isEmpty()) {
			return null;
		}
		HashMap<String, String> item = items.get(0);
		KJHData bean = new KJHData();
		bean.setID(Int(item, "id"));
		bean.setGood(Int(item, "good"));
		bean.setBad(Int(item, "bad"));
		bean.setComments(Int(item, "comments"));
		return bean;
	}
}
