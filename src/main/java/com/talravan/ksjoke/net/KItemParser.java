/*
 * Turns a list answer into KJHData beans. KListParser does the SAX reading into one map per item,
 * and Bean copies each map's id, title and content onto a bean, in the answer's order.
 */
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
		return Beans(ParseStream(in), KItemParser::Bean);
	}

	public ArrayList<KJHData> parseJokeByData(Context ctx, String Data) {
		return Beans(ParseData(Data), KItemParser::Bean);
	}

	private static KJHData Bean(HashMap<String, String> item) {
		KJHData bean = new KJHData();
		// Int uses Integer.valueOf, so a missing or non-numeric id throws NumberFormatException
		// out of the whole call.
		bean.setID(Int(item, "id"));
		bean.setTitle(item.get("title"));
		bean.setContent(item.get("content"));
		return bean;
	}
}
