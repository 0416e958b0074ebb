/*
 * Requests the current status of a single item and passes the parsed KJHData to the INetItemStatus
 * listener. No connection check is made, and a failed request or parse is only printed, with no
 * call to the listener.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INetItemStatus;
import com.talravan.ksjoke.Parser.KItemStatusParser;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.KCommand;

import java.io.InputStream;

public class NetStatusEvent extends AbsEvent {
	
	private String param="please wait";
	private Context ctx=null;
	private KJHData ItemBean = null;
	private KItemStatusParser hip = new KItemStatusParser();
	private INetItemStatus status;
	
	public NetStatusEvent(Context ctx,int ItemID,INetItemStatus status) {
		super(ctx);
		param = "code=1&uid=0&key=1437&value="+ItemID;
		this.ctx=ctx;
		this.status=status;
	}
	
	@Override
	public void ok() {
		
		try{
			InputStream is = KHttpPost.doPost(KCommand.WebSide(ctx),param);
			ItemBean = hip.parseJokeByStream(ctx,is);
			
			if (ItemBean!=null){
				if (status!=null){
					// The id passed on is the one in the parsed reply, not the ItemID the request
					// was built with.
					status.KNetStatusResult(ItemBean.getID(), ItemBean);
				}
			}  
				
			
		}catch(Exception e){
			e.printStackTrace();
	  
		}
	}
	
}
