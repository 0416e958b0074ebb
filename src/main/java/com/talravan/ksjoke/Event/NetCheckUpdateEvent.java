/*
 * Checks the server for a newer app version and shows an update dialog when there is one. The
 * constructor reads the server address and the installed version code. ok() runs the check, which
 * sends a GET request with query parameters, parses the reply with CheckUpdateParser into a
 * VersionBean and compares the two version codes.
 */
package com.talravan.ksjoke.Event;

import android.app.Activity;

import com.talravan.ksjoke.Dialog.CheckUpdateDialog;
import com.talravan.ksjoke.bean.VersionBean;
import com.talravan.ksjoke.net.CheckUpdateParser;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NetCheckUpdateEvent extends AbsEvent{
	
	private final int XML_PARSE_VERSION = 1009;
	private VersionBean verBean;
	private Activity m_cx;
	public String url;
	private int VerCode=0;
	private  int key=1429;
	
	public NetCheckUpdateEvent(Activity context){
		super(context);
		m_cx=context;
		url = KCommand.WebSide(context);
		VerCode=T.GetAppVerCode(m_cx);
	}
	
	@Override
	public void ok() {
		  // The check runs only with an SD card, where the update is downloaded.
		  if (T.checkSDCard()){
			  checkUpdate();
		  }
		 
	}
	
	/**
	 * Because this method is public, a caller can run the check directly and skip the SD card test
	 * in ok(). Any network or parse error is printed and no dialog is shown.
	 */
	public void checkUpdate(){
    	  
    	
			try{
				
	        	CheckUpdateParser checkParser = new CheckUpdateParser();
	        	
	            String szQuery = "?code=1&uid=0&key="+key+"&value=8";
	             
	             URL urlStream = new URL(url+szQuery);
	             URLConnection connection = urlStream.openConnection();
	             // This limits only the connection attempt to 10 seconds; no read timeout is set
	             // here.
	             connection.setConnectTimeout(10000);
	             connection.addRequestProperty("User-Agent",
	                     "J2me/MIDP2.0");
	             connection.connect();
	             InputStream in = connection.getInputStream();
	             
	             this.verBean=checkParser.parseXmlByStream(m_cx,in);
	             
	             // Only a strictly greater server code shows the dialog, so an equal version is
	             // ignored.
	             if ( verBean.getVersionCode() > VerCode)
	             {
	                 new CheckUpdateDialog().showdialog(m_cx,verBean);
	             }
		
			}catch (Exception e) {
				e.printStackTrace();
	            
			}
        }

}
