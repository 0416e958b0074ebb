package com.talravan.ksjoke.struct;

/**
 * Receives each element that XmlParserManager reads, with its attributes in a Hashtable.
 */
public interface XmlCallBack {
	public void xmlcallback(String node, Object obj);
}
