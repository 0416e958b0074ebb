/*
 * Reads an update description from a stream, fills a VersionBean with its version fields and
 * stores two service values in preferences. parseXmlByStream turns the stream into text with
 * KCommand.GZipStreamToString, keeps that text in buffer, and feeds it to a SAX reader that calls
 * back into this handler. startElement sets flag when a lastversion or services block opens, and
 * characters collects text into sb. endElement passes each closing tag to Version or Services
 * according to flag, then empties sb. The context must be set before parsing because Services
 * writes preferences with it.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.bean.VersionBean;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CheckUpdateParser extends DefaultHandler {

	private String buffer;
    public String GetBuffer() { return this.buffer; }
    
    /**
     * Picks which handler endElement uses. startElement sets it and the block's own closing tag
     * resets it to 0, so tags outside both blocks are ignored.
     */
    private int flag; // 0:没申明 2：版本信息申明 3：服务信息申明
    /**
     * characters may be called several times for one element, so pieces are appended. It is
     * emptied only in endElement, so whitespace between tags also lands here, and the setters trim
     * it.
     */
    private StringBuilder sb = new StringBuilder();
    public VersionBean vb = new VersionBean();
    private Context m_ctx = null;
    
    private String errorMsg = "";
    public String GetLastError() { return this.errorMsg; }

    public VersionBean parseXmlByStream(Context context, InputStream in) {

    	try {
    		m_ctx = context;

    		SAXParserFactory factory = SAXParserFactory.newInstance();
    		SAXParser parser = factory.newSAXParser();
    		XMLReader xmlReader = parser.getXMLReader();
    		xmlReader.setContentHandler(this);

    		// If this step or the parse fails, the catch records the message and the bean built so
    		// far is still returned.
    		buffer = KCommand.GZipStreamToString(in, 0);
    		
    		sb.setLength(0);
    		flag = 0;
    		
			InputStream isw = new ByteArrayInputStream(buffer.getBytes());
    		
    		InputSource is = new InputSource(isw);
    		xmlReader.parse(is);

    	} catch (Exception e) {
    			
    		e.printStackTrace();
    		errorMsg = e.getMessage();
    	}
    	return vb;
    }
    
    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

	public void startElement(String uri, String localName, String qName,
	                         Attributes attributes) throws SAXException {
		if (qName.equals("lastversion") || "lastversion".equals(localName)) {
			
			flag = 2;
			// Each lastversion block starts a fresh bean, so with several blocks only the last one
			// is returned.
			this.vb = new VersionBean();
			
		} 
		else if (qName.equals("services") || "services".equals(localName)) {
			
			flag = 3;
			
		}

	}

	public void characters(char[] ch, int start, int length) throws SAXException {

			String tempString = new String(ch, start, length);
			sb.append(tempString);	
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		switch (flag) {
		case 2: Version(uri, localName, qName); break;
		case 3: Services(uri, localName, qName); break;
		}
		sb.setLength(0);
	}    

	public void Version(String uri, String localName, String qName) {
		
		if (qName.equals("lastversion") || "lastversion".equals(localName)) {
				
			this.flag = 0;
				
		} 
		else if (qName.equals("versioncode") || "versioncode".equals(localName)) 
		{
			
			// Example: <versioncode> 12 </versioncode> leaves " 12 " in sb, which is trimmed to
			// 12. Non-numeric text throws NumberFormatException, which ends the parse and is
			// caught in parseXmlByStream.
			vb.setVersionCode(Integer.valueOf(sb.toString().trim()));
			
		
		}
		else if (qName.equals("versionmsg") || "versionmsg".equals(localName)) 
		{
			
			vb.setVersionmsg(sb.toString().trim());
					
		}
		else if (qName.equals("versionname") || "versionname".equals(localName)) 
		{
					
			vb.setVersionName(sb.toString().trim());
		
		}
		else if (qName.equals("apkurl") || "apkurl".equals(localName)) 
		{
					
			vb.setVersionUrl(sb.toString().trim());
		
		} 
		else if (qName.equals("versionflag") || "versionflag".equals(localName)) 
		{
			
			vb.setVersionFlag(sb.toString().trim());
			
		}

	}

	public void Services(String uri, String localName, String qName) {
		
		if (qName.equals("services") || "services".equals(localName)) {
				
				flag = 0;
				
		} 
		else if (qName.equals("webside") || "webside".equals(localName)) 
		{
			
			SaveData.writePreferencesString(m_ctx, 
					"webside", sb.toString().trim());
			
		}
		else if (qName.equals("websidedata") || "websidedata".equals(localName)) 
		{
			
			SaveData.writePreferencesString(m_ctx, 
					"websidedata", sb.toString().trim());
			 
					
		
		}

	}
}
