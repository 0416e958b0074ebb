/*
 * Builds store beans from a list answer through the shared KListParser pass, and the number given
 * at construction chooses the bean type. Both entry points hand the parsed maps to Bean, which is
 * an instance method because it reads that number.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.Interface.ObjectParser;
import com.talravan.ksjoke.bean.StoreGroupBean;
import com.talravan.ksjoke.bean.StoreItemBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ObjectService's parsers: parser 1 reads joke categories (StoreGroupBean), parser 2
 * recommended items (StoreItemBean). A page that can't be had or parsed gives null.
 */
public class KStoreParser extends KListParser implements ObjectParser {

	private int Parser;

	public KStoreParser(int Parser) {
		this.Parser = Parser;
	}

	public ArrayList<Object> parseJokeByData(Context context, String Data) {
		return Beans(ParseData(Data), this::Bean);
	}

	public ArrayList<Object> parseJokeByUrl(Context context, String url) {
		return Beans(ParseUrl(url), this::Bean);
	}

	private Object Bean(HashMap<String, String> item) {
		// Any value other than 1 falls through to StoreItemBean, so 2 and every other number give
		// recommended items.
		if (Parser == 1) {
			StoreGroupBean bean = new StoreGroupBean();
			bean.setID(Int(item, "id"));
			bean.setTitle(item.get("title"));
			bean.setDesc(item.get("desc"));
			bean.setCount(Int(item, "count"));
			// order is true for any text but "0", and also when the tag is missing, since null
			// never equals "0".
			bean.setOrder(!"0".equals(item.get("order")));
			return bean;
		}
		StoreItemBean bean = new StoreItemBean();
		bean.setTitle(item.get("title"));
		bean.setDesc(item.get("desc"));
		bean.setLogoUrl(item.get("logo"));
		return bean;
	}
}
