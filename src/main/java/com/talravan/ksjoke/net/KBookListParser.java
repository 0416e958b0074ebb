/*
 * Turns the server's page list, given as a stream or as text, into KBookListBeans. Both paths
 * share the inherited Beans helper, with Bean as the mapping for each item.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.KBookListBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a page of a category's page list. Returns null when it can't be parsed.
 */
public class KBookListParser extends KListParser {

	public ArrayList<KBookListBean> parseJokeByStream(InputStream in) throws IOException {
		return Beans(ParseStream(in), KBookListParser::Bean);
	}

	public ArrayList<KBookListBean> parseJokeByData(Context ctx, String Data) {
		return Beans(ParseData(Data), KBookListParser::Bean);
	}

	private static KBookListBean Bean(HashMap<String, String> item) {
		KBookListBean bean = new KBookListBean();
		bean.setID(Int(item, "id"));
		bean.setGroupID(Int(item, "groupid"));
		// title stays null if the item lacks that key, since it is copied just as HashMap.get
		// returns it.
		bean.setTitle(item.get("title"));
		return bean;
	}
}
