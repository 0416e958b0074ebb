/*
 * Fetches one page of comments for an item and hands them to the listener. ok() posts "id|pos" and
 * parses the reply with KItemCommnetParser. If a list comes back, it calls the listener with code
 * 12 and a map holding pos, id and the list. With no connection, on an error, or when the parser
 * returns null, the listener is not called.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Parser.KItemCommnetParser;
import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.P;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class NetCommentEvent extends AbsEvent{
	
	private String param="please wait";
	private Context m_ctx=null;
	private INotifyDataSetChanged notify;
			
	/**
	 * The constructor fills this map with pos and id, so the listener gets the request's own
	 * position along with the result.
	 */
	private HashMap<String,Object> m_ReceiveMap=new HashMap<String,Object>();
	
	public NetCommentEvent(Context ctx,int id,int pos,INotifyDataSetChanged notify) {
		super(ctx);
		m_ReceiveMap.put("pos", pos);
		m_ReceiveMap.put("id", id);
		param = "code=1&uid=0&key=1440&value="+id+"|"+pos;
		m_ctx=ctx;
		this.notify=notify;
	}
	
	
	@Override
	public void ok() {
		
		if (KCommand.isNetConnectNoMsg(m_ctx)){
		  try{
			  P.v("NetCommentEvent:param="+param);
	    	  InputStream is = KHttpPost.doPost(KCommand.WebSide(m_ctx),param);
	    	  KItemCommnetParser khp = new KItemCommnetParser();
	    	  ArrayList<ItemCommentBean> ItemBeanList = khp.parseJokeByStream(is);
	    	  if (ItemBeanList!=null){
		    	  if (notify!=null){
		    		  m_ReceiveMap.put("list", ItemBeanList);
		    		  notify.NotifyDataSetChanged(12, m_ReceiveMap);
		    	  }
	    	  }
	    	  return ;
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		}
		
	}
	

}
