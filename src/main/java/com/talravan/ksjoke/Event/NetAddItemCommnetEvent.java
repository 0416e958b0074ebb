/*
 * Sends one user comment on an item to the server when a network connection is available. The
 * constructor builds the form body, and ok() posts it and then calls the listener with code 13.
 * When there is no connection or the post throws, the event stores the item through TotalPersist
 * instead, and the listener is not called.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.total.TotalPersist;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.P;

/**
 * Posts a comment as "itemID|userName|content|". The local fallback records the item with flag 0.
 */
public class NetAddItemCommnetEvent extends AbsEvent{
	
	private String param="please wait";
	private Context m_ctx=null;
	private int id = 0;
	private int flag = 0;
	private TotalPersist totalpersist;
	private INotifyDataSetChanged notify;
			
	public NetAddItemCommnetEvent(Context ctx,int ItemID,String UserName,String Content,INotifyDataSetChanged notify) {
		super(ctx);
		// The fields are joined with "|" and not escaped, so item 5, user "u1" and text "hi" give
		// value=5|u1|hi|.
		param = "code=1&uid=0&key=1435&value="+ItemID+"|"+UserName+"|"+Content+"|";
		this.id=ItemID;
		m_ctx=ctx;
		this.notify=notify;
	}
	
	
	@Override
	public void ok() {
		
		if (KCommand.isNetConnectNoMsg(m_ctx)){
		  try{
			  P.v("NetAddItemCommnetEvent:param="+param);
	    	  KHttpPost.doPost(KCommand.WebSide(m_ctx),param);
	    	  if (notify!=null){
	    		  notify.NotifyDataSetChanged(13, null);
	    	  }
	    	  // Returning here keeps a successful post from also reaching the local fallback
	    	  // below.
	    	  return ;
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		}
		
		totalpersist=new TotalPersist(m_ctx);
		totalpersist.AddTotalData(id,flag);
		
	}
	

}
