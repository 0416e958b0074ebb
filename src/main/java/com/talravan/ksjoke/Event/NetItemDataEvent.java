/*
 * Loads one page of items for a group, caches the raw response on the SD card and reports the
 * outcome to the listener. ok() posts the request, parses it with KItemParser, writes the parser's
 * buffer to a file and fills a result map. When a listener is set, that map is passed to it with
 * code 14 in every case.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class NetItemDataEvent extends AbsEvent{
	
	private String param="please wait";
	private String fileName="";
	private Context m_ctx=null;
	private INotifyDataSetChanged notify;
	private int groupid;
	private int pos;
	private int count;
	/**
	 * Holds id (the group id), pos and count, plus result and, on success, list.
	 */
	private HashMap<String,Object> m_ReceiveMap=new HashMap<String,Object>();
	
	public NetItemDataEvent(Context ctx,int groupid,int pos,int count,INotifyDataSetChanged notify) {
		super(ctx);
		this.count=count;
		m_ReceiveMap.put("id", groupid);
		m_ReceiveMap.put("pos", pos);
		m_ReceiveMap.put("count", count);
		this.groupid=groupid;
		this.pos=pos;
		this.fileName="A"+groupid+"_"+pos;
		m_ctx=ctx;
		this.notify=notify;
	}
	
	@Override
	public void ok() {
		
		if (KCommand.isNetConnectNoMsg(m_ctx)){
		  KItemParser hip = new KItemParser();
		  param = "code=1&uid=0&key=1429&value=1|"+this.groupid+"|"+this.pos+"|";
		  
		  try{
			  InputStream is = KHttpPost.doPost(KCommand.WebSide(m_ctx),param);
		      ArrayList<KJHData> ItemBean = hip.parseJokeByStream(m_ctx,is);
		      if (ItemBean!=null){
			      // The page whose pos equals count is saved under a separate "_ing" name, so
			      // group 3 with pos 5 and count 5 writes "A3_5_ing", while pos 4 writes "A3_4".
			      if (this.pos!=this.count){
					   SDFile.WriteSDFile(hip.GetBuffer(),fileName);	  
					}else{
						SDFile.WriteSDFile(hip.GetBuffer(),fileName+"_ing");
					}
			      m_ReceiveMap.put("result", 1);
			      m_ReceiveMap.put("list", ItemBean);
				  
		      }else{
		    	  // -3 marks a response the parser could not turn into a list; 1 marks success, -2
		    	  // an exception and -1 no connection.
		    	  m_ReceiveMap.put("result", -3); 
		      }
			  
		  }catch(Exception e){
			  e.printStackTrace();
			  m_ReceiveMap.put("result", -2);
		
		  }
		  
		}else{
			m_ReceiveMap.put("result", -1);
			
		}
		if (notify!=null){
			  notify.NotifyDataSetChanged(14, m_ReceiveMap);
	    }
		
	}
	

}
