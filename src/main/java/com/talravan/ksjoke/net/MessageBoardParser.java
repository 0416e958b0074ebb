/*
 * Parses an XML string of message-board posts into a list of CFeedBackBean plus paging values.
 * parseJokeByData builds a fresh list and runs a SAX reader with this handler. startElement sets
 * Itemflag to 1 for an item, creating a new bean, or to 2 for pginfo, and characters collects text
 * into sb. endElement sends each closing tag to Item or pginfo by flag, then empties sb. Callers
 * read the results afterwards through GetListBean, GetPos and GetPageCount.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.CFeedBackBean;
import com.talravan.ksjoke.bean.VersionBean;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MessageBoardParser extends DefaultHandler {

    private String buffer;
    public String GetBuffer() { return this.buffer; }
    
    private ArrayList<CFeedBackBean> ItemList = null;
    private StringBuilder sb = new StringBuilder();
    private CFeedBackBean rb = null;
    public VersionBean vb = new VersionBean();
    private int Itemflag = 0; // 0:没申明 1:item申明 2：分页信息申明
    
    private String errorMsg = "";
    public String GetLastError() { return this.errorMsg; }
    
    /**
     * These are set only when the data has pos or count elements, so otherwise they keep the
     * values from an earlier call.
     */
    private int m_count = 0;
    private int m_pos = 0;
    
    public int GetPos() { return this.m_pos; }
    public int GetPageCount() { return this.m_count; }
    
    public ArrayList<CFeedBackBean> GetListBean() {
    
    	return this.ItemList;
    }

    public int parseJokeByData(Context context, String Data) {
  
    	int ret = 0;
    	// The list is replaced on every call, so a list got from an earlier GetListBean is not
    	// touched by a later parse.
    	ItemList = new ArrayList<CFeedBackBean>(); 
    	
    	try {

    		this.Itemflag = 0;
    		
    		SAXParserFactory factory = SAXParserFactory.newInstance();
    		SAXParser parser = factory.newSAXParser();
    		XMLReader xmlReader = parser.getXMLReader();
    		xmlReader.setContentHandler(this);
    		
    		InputSource is = new InputSource(new StringReader(Data));
    		
    		xmlReader.parse(is);
    		
    		// This is reached only if parsing ends without an exception. A bad number or malformed
    		// XML leaves ret at 0, while items closed before the error stay in the list.
    		ret = 1;
    		
    	} catch (Exception e) {
    			
    		e.printStackTrace();
    	}
    	return ret;
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

	public void startElement(String uri, String localName, String qName,
	                         Attributes attributes) throws SAXException {
		if (qName.equals("item") || "item".equals(localName)) {
			
			this.Itemflag = 1;
			rb = new CFeedBackBean();	
			
		} 
		else if (qName.equals("pginfo") || "pginfo".equals(localName)) {
			
			Itemflag = 2;
		}

	}

	public void characters(char[] ch, int start, int length) throws SAXException {

			String tempString = new String(ch, start, length);
			sb.append(tempString);	
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// Closing tags seen while Itemflag is 0 are ignored, but sb is still cleared below.
		switch (this.Itemflag) {
		case 1: Item(uri, localName, qName); break;
		case 2: pginfo(uri, localName, qName); break;
		}
		
		sb.setLength(0);
	}    

	private void pginfo(String uri, String localName, String qName) {
		
		if (qName.equals("pginfo") || "pginfo".equals(localName)) {
			
			this.Itemflag = 0;
		} 
		else if (qName.equals("pos") || "pos".equals(localName)) {
			
			m_pos = Integer.valueOf(sb.toString().trim());
		}
		else if (qName.equals("count") || "count".equals(localName)) {
			
			m_count = Integer.valueOf(sb.toString().trim());
		}
	}

	private void Item(String uri, String localName, String qName) {
		
		if (qName.equals("item") || "item".equals(localName)) {
				
				this.Itemflag = 0;
				// The bean is added only when </item> closes, after its children have set the
				// fields. For example, <item><id>5</id><content>hi</content></item> adds one bean
				// with id 5 and content "hi".
				this.ItemList.add(rb);
				
		} 
		else if (qName.equals("id") || "id".equals(localName)) {
			
			rb.setId(Integer.valueOf(sb.toString().trim()));
		}
		else if (qName.equals("uid") || "uid".equals(localName)) {
			
			rb.setUid(Integer.valueOf(sb.toString().trim()));
		}
		else if (qName.equals("username") || "username".equals(localName)) {
			
			rb.setUserName(sb.toString().trim());
		}
		else if (qName.equals("content") || "content".equals(localName)) {
			
			rb.setContent(sb.toString().trim());
		}
		else if (qName.equals("pubdate") || "pubdate".equals(localName)) {
			
			rb.setPubDate(sb.toString().trim());
					
		}
	}
 
}
