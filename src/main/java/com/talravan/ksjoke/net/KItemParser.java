package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.KJHData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a page of jokes. Returns null when the page can't be parsed.
 */
public class KItemParser extends KListParser {

	public ArrayList<KJHData> parseJokeByStream(Context ctx, InputStream in) throws IOException {
		return Beans(ParseStream(in));
	}

	public ArrayList<KJHData> parseJokeByData(Context ctx, String Data) {
		return Beans(ParseData(Data));
	}

	private ArrayList<KJHData> Beans(ArrayList<HashMap<String, String>> items) {
		if (items == null) {
			return null;
		}
		ArrayList<KJHData> list = new ArrayList<KJHData>();
		for (HashMap<String, String> item : items) {
			KJHData bean = new KJHData();
			bean.setID(Int(item, "id"));
			bean.setGroupID(Int(item, "groupid"));
			bean.setTitle(item.get("title"));
			bean.setContent(item.get("content"));
			list.add(bean);
		}
		return list;
	}
}
