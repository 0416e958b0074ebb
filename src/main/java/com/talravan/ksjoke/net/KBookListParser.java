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
		return Beans(ParseStream(in));
	}

	public ArrayList<KBookListBean> parseJokeByData(Context ctx, String Data) {
		return Beans(ParseData(Data));
	}

	private ArrayList<KBookListBean> Beans(ArrayList<HashMap<String, String>> items) {
		if (items == null) {
			return null;
		}
		ArrayList<KBookListBean> list = new ArrayList<KBookListBean>();
		for (HashMap<String, String> item : items) {
			KBookListBean bean = new KBookListBean();
			bean.setID(Int(item, "id"));
			bean.setGroupID(Int(item, "groupid"));
			bean.setTitle(item.get("title"));
			list.add(bean);
		}
		return list;
	}
}
