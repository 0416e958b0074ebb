package com.talravan.ksjoke.net;

import com.talravan.ksjoke.util.KCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the server's list answers: the text of each item element's children goes into
 * a map, and pginfo gives the page position and count, as MessageBoardParser reads them.
 */
public class KListParser extends DefaultHandler {

	private String buffer;
	public String GetBuffer() { return this.buffer; }

	private ArrayList<HashMap<String, String>> ItemList;
	private HashMap<String, String> item;
	private StringBuilder sb = new StringBuilder();
	private boolean pginfo;
	private int m_pos = 0;
	private int m_count = 0;

	public int GetPos() { return this.m_pos; }
	public int GetPageCount() { return this.m_count; }

	/** Reads a gzip answer; its text stays in the buffer. */
	protected ArrayList<HashMap<String, String>> ParseStream(InputStream in) throws IOException {
		return ParseData(KCommand.GZipStreamToString(in, 0));
	}

	/** Fetches a gzip answer from url; null when it can't be had or parsed. */
	protected ArrayList<HashMap<String, String>> ParseUrl(String url) {
		try {
			return ParseStream(new URL(url).openStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Returns the items, or null when the text can't be parsed. */
	protected ArrayList<HashMap<String, String>> ParseData(String Data) {
		buffer = Data;
		ItemList = new ArrayList<HashMap<String, String>>();
		item = null;
		pginfo = false;
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(
					new InputSource(new StringReader(Data)), this);
			return ItemList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("item")) {
			item = new HashMap<String, String>();
		} else if (qName.equals("pginfo")) {
			pginfo = true;
		}
		sb.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		sb.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) {
		String text = sb.toString().trim();
		if (qName.equals("item")) {
			ItemList.add(item);
			item = null;
		} else if (qName.equals("pginfo")) {
			pginfo = false;
		} else if (pginfo && qName.equals("pos")) {
			m_pos = Integer.valueOf(text);
		} else if (pginfo && qName.equals("count")) {
			m_count = Integer.valueOf(text);
		} else if (item != null) {
			item.put(qName, text);
		}
		sb.setLength(0);
	}

	/** Makes a bean of each item; null stays null. */
	protected static <T> ArrayList<T> Beans(ArrayList<HashMap<String, String>> items,
			Function<HashMap<String, String>, T> bean) {
		if (items == null) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		for (HashMap<String, String> item : items) {
			list.add(bean.apply(item));
		}
		return list;
	}

	protected static int Int(HashMap<String, String> item, String key) {
		return Integer.valueOf(item.get(key));
	}
}
