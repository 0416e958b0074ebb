/*
 * Streams an XML document through SAX. For each start tag, in document order, it passes the tag's
 * qualified name and its attributes to the callback. Text and end tags are ignored.
 */
package com.talravan.ksjoke.util;

import com.talravan.ksjoke.struct.XmlCallBack;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML stream and hands each element's name and attributes to the callback.
 */
public class XmlParserManager extends DefaultHandler {

	private XmlCallBack callback;

	public XmlParserManager(XmlCallBack callback) {
		this.callback = callback;
	}

	public void ParserXml(InputStream stream) throws Exception {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(stream, this);
		} finally {
			// The stream is closed here whether or not parsing throws.
			stream.close();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A new Hashtable is made for each element, so a callback may keep it after later elements
		// arrive. An element without attributes gives an empty table.
		Hashtable<String, String> hash = new Hashtable<String, String>();
		for (int i = 0; i < attributes.getLength(); i++) {
			hash.put(attributes.getQName(i), attributes.getValue(i));
		}
		callback.xmlcallback(qName, hash);
	}
}
