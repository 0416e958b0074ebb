package com.talravan.ksjoke.Parser;

import com.talravan.ksjoke.bean.CFeedBackBean;
import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.net.MessageBoardParser;
import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a joke's comments, which come in the message board's form. Returns null when they can't
 * be parsed.
 */
public class KItemCommnetParser {

	public ArrayList<ItemCommentBean> parseJokeByStream(InputStream in) throws IOException {
		MessageBoardParser parser = new MessageBoardParser();
		if (parser.parseJokeByData(null, KCommand.GZipStreamToString(in, 0)) == 0) {
			return null;
		}
		ArrayList<ItemCommentBean> list = new ArrayList<ItemCommentBean>();
		for (CFeedBackBean bean : parser.GetListBean()) {
			list.add(new ItemCommentBean(bean));
		}
		return list;
	}
}
