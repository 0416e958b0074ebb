/*
 * Shows a non-cancelable loading dialog with a message and can schedule its dismissal. The
 * constructor creates the Handler, so work runs on the looper of the thread that built the event.
 * ok() posts the dialog setup to that Handler, and when timeout is above zero it queues a
 * StopLoadEvent on SysEng after that delay. handleMessage shows the dialog the same way for a
 * startload message and dismisses it on stopload.
 */
package com.talravan.ksjoke.Event;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.util.P;

public class StartLoadEvent extends AbsEvent implements Handler.Callback{

	private String con = "please wait";
	private long timeout = 0;
	private Activity activity = null;
	
	private Dialog loaddialog;
	
	public static final int startload = 3;
	public static final int stopload = 4;
	private Handler handler;
	
	public StartLoadEvent(Activity activity,Dialog loaddialog,String con,long timeout){
		super(activity);
		this.loaddialog = loaddialog;
		this.con = con;
		this.activity = activity;
		this.timeout = timeout;
		// new Handler(this) binds to the current thread's Looper, so the constructor must run on a
		// thread that has one, normally the UI thread.
		handler = new Handler(this);
	}

	@Override
	public void ok() {
		
		handler.post(new Runnable(){
			@Override
			public void run(){
				// requestWindowFeature has to come before setContentView, or Android rejects the
				// feature request.
				loaddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		    	loaddialog.setContentView(R.layout.load_type1);
		    	loaddialog.setCancelable(false);
		    	TextView txt = (TextView)loaddialog.findViewById(R.id.loadtxt1);
		    	txt.setText(""+con);
		    	loaddialog.show();
		    	
		    	// dismiss the dialog automatically after the timeout
		    	if (timeout>0){
		    		SysEng.getInstance().addDelayEvent(new StopLoadEvent(activity,loaddialog),timeout);
		    	}
		    	P.v("cmd","---dia start");
				
			}
		});
		
	}
	
	
	private void startLoad(String con,long timeout){
		Message msg=new Message();
		msg.what=startload;
		Bundle bun = new Bundle();
		bun.putString("con", con);
		bun.putLong("timeout", timeout);
		msg.setData(bun);
		handler.sendMessage(msg);
		
	}
	
	@Override
	public boolean handleMessage(Message msg){
		
		switch(msg.what){
			case startload:
				Bundle bun = msg.getData();
				String con = bun.getString("con");
				loaddialog.setContentView(R.layout.load_type1);
				loaddialog.setCancelable(false);
	        	loaddialog.setOnCancelListener(null);
	    		TextView txt = (TextView)loaddialog.findViewById(R.id.loadtxt1);
	        	txt.setText(""+con);
	        	loaddialog.show();
	        	P.v("cmd","---dia start");
				break;
			case stopload:
				
				if (loaddialog!=null){
					loaddialog.dismiss();
					P.v("cmd","---dismiss");
		  			// Clearing the field makes a repeated stopload do nothing.
		  			loaddialog=null;
				}
				break;
			default:
				break;
		}
		// Returning false lets the Handler also pass the message to its own handleMessage.
		return false;
	}

	
}
