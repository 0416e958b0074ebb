/*
 * Reports one item and flag pair to the server, or stores it locally through TotalPersist when
 * there is no connection or the post fails. The listener is called with code 10 only after a
 * successful post.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.total.TotalPersist;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.P;

public class NetAddTotalEvent extends AbsEvent{
	
	private String param="please wait";
	private Context m_ctx=null;
	private int id = 0;
	private int flag = 0;
	private TotalPersist totalpersist;
	private INotifyDataSetChanged notify;
			
	public NetAddTotalEvent(Context ctx,int ItemID,int flag,INotifyDataSetChanged notify) {
		super(ctx);
		// The value has the form "id=flag|", so item 42 with flag 1 gives value=42=1|, the same
		// entry format NetAllTotalEvent builds from stored records.
		param = "code=1&uid=0&key=1438&value="+ItemID+"="+flag+"|";
		this.id=ItemID;
		this.flag=flag;
		m_ctx=ctx;
		this.notify=notify;
	}
	
	
	@Override
	public void ok() {
		
		if (KCommand.isNetConnectNoMsg(m_ctx)){
		  try{
			  P.v("AddTotal:param="+param);
	    	  KHttpPost.doPost(KCommand.WebSide(m_ctx),param);
	    	  if (notify!=null){
	    		  notify.NotifyDataSetChanged(10, null);
	    	  }
	    	  return ;
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		}
		
		totalpersist=new TotalPersist(m_ctx);
		totalpersist.AddTotalData(id,flag);
		
	}
	

}
