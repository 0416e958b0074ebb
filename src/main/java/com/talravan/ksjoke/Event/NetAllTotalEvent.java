/*
 * Uploads all locally stored item and flag pairs in one request, then clears the store. Nothing is
 * sent when there is no connection or the store is empty.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.bean.TotalBean;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.total.TotalPersist;
import com.talravan.ksjoke.util.KCommand;

import java.util.ArrayList;

public class NetAllTotalEvent extends AbsEvent{
	
	private String param="please wait";
	private Context m_ctx=null;
	private TotalPersist totalpersist;
	
	public NetAllTotalEvent(Context ctx) {
		super(ctx);
		param = "code=1&uid=0&key=1438&value=";
		m_ctx=ctx;
		
	}
	
	@Override
	public void ok() {
		boolean network = KCommand.isNetConnectNoMsg(m_ctx);
		
		try {
			if (network){
				  if (KCommand.isNetConnectNoMsg(m_ctx)){
					  this.totalpersist=new TotalPersist(m_ctx);
					  ArrayList<TotalBean> coll=this.totalpersist.TotalList();
					  if (coll.size()>0){
							// Builds one "id=flag|" entry per stored record, so records (3,1) and
							// (8,0) give 3=1|8=0| after the value prefix.
							StringBuilder szTotal=new StringBuilder();
						    for(int i=0 ;i < coll.size(); i++){
						    	TotalBean temp=coll.get(i);
								szTotal.append(temp.getItemID());
								szTotal.append("=");
								szTotal.append(temp.getFlag());
								szTotal.append("|");
							}
			    	        KHttpPost.doPost(KCommand.WebSide(m_ctx),param+szTotal);
			    	        // Deletion comes after the post, so a post that throws leaves the
			    	        // records stored for a later upload.
			    	        totalpersist.KDelete();
			    	        return ;
					  }
				  }
				
			
			}
		
		
		}catch (Exception e) {
            e.printStackTrace();
		
		}
		
	}
	
	

}
