/*
 * Downloads the raw data for one group page, saves it to an SD card file and passes the text to
 * the listener. ok() posts the request and turns the response into a string through
 * KCommand.GZipStreamToString. It writes the string to the file only when it is longer than 100
 * characters, then calls the listener with code 14 and a map holding pos, groupid and buffer.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;

import java.io.InputStream;
import java.util.HashMap;

public class NetDownLoadItemEvent extends AbsEvent{
	
	private String param="please wait";
	private String fileName="";
	private Context m_ctx=null;
	private int groupid;
	private int pos;
	
	private INotifyDataSetChanged notify;
	private HashMap<String,Object> m_ReceiveMap=new HashMap<String,Object>();
	
	public NetDownLoadItemEvent(Context ctx,int groupid,int pos,INotifyDataSetChanged notify) {
		super(ctx);
		m_ReceiveMap.put("pos", pos);
		m_ReceiveMap.put("groupid", groupid);
		
		this.groupid=groupid;
		this.pos=pos;
		// This is the cache file name, so group 3 at position 2 gives "A3_2".
		this.fileName="A"+groupid+"_"+pos;
		m_ctx=ctx;
		this.notify=notify;
	}
	
	@Override
	public void ok() {
		
		if (KCommand.isNetConnectNoMsg(m_ctx)){
			param = "code=1&uid=0&key=1429&value=1|"+this.groupid+"|"+this.pos+"|";
			try{
				InputStream is = KHttpPost.doPost(KCommand.WebSide(m_ctx),param);
				
			    String buffer =KCommand.GZipStreamToString(is,0);
			    
				if (buffer.length()>100){
				  SDFile.WriteSDFile(buffer,fileName);	  
				}
				// The listener is called even when the buffer was too short to save, but a failure
				// or a missing connection skips it.
				if (notify!=null){
					m_ReceiveMap.put("buffer", buffer);
					notify.NotifyDataSetChanged(14, m_ReceiveMap);
				}
				
				return ;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	

}
