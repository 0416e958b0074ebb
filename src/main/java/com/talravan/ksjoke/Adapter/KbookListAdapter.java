/*
 * Lists KBookListBean entries with a title, a status line and a download button, and runs each
 * download on its own background thread. A click starts DownLoadThread, which posts a request to
 * the KCommand.WebSide address, parses the reply with KItemParser, writes the parser's buffer to
 * an SD file and updates the bean's status text and file flag. The worker never touches views; it
 * sends what-codes to myHandler, which refreshes the list or shows a failure toast.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.util.KCommand;

import java.io.InputStream;
import java.util.ArrayList;

public class KbookListAdapter extends ArrayAdapter<KBookListBean> {
	private final LayoutInflater mInflater;
	private Context m_ctx;
	/**
	 * Re-read from KCommand.getTextColor by ThemeMode in the constructor and after every
	 * notifyDataSetChanged, so a theme change shows on the next refresh.
	 */
	private int TextColor=0xff000000;

	public KbookListAdapter(Context context, ArrayList<KBookListBean> apps) {
		super(context, 0, apps);
		mInflater = LayoutInflater.from(context);
		m_ctx=context;	
		this.ThemeMode();
	}

	
	private boolean isDelVisible=false;
	public void SetDelVisible(boolean visible){
		isDelVisible=visible;
	}
	public boolean GetDelVisible(){
		return isDelVisible;
	};
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		final KBookListBean bean =  this.getItem(position);		
		// 先判断是否已经创建该条目，没有创建（convertView为空）时才创建。
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_page, parent,
					false);
		}
		// A new listener for each bind ties the button to this row's current bean, so a recycled
		// row never starts a download for the item it showed before.
		OnKClickListener onClickListener=new OnKClickListener(position,bean);	
		convertView.setBackgroundColor(Color.TRANSPARENT);
	    TextView ItemTitle=(TextView) convertView.findViewById(R.id.ItemTitle); 
	    ItemTitle.setText(bean.getTitle());
	    ItemTitle.setTextColor(KCommand.getTextColor());
		TextView ItemStatus=(TextView) convertView.findViewById(R.id.ItemStatus); 
		ItemStatus.setText(bean.getItemStatus());
		ItemStatus.setTextColor(KCommand.getTextColor());
		Button btDownLoad=(Button) convertView.findViewById(R.id.btDownLoad); 
		btDownLoad.setOnClickListener(onClickListener);
		ItemTitle.setTextColor(TextColor);
		ItemStatus.setTextColor(TextColor);
		return convertView;

	}

	public class OnKClickListener implements android.view.View.OnClickListener {
		int pos;
		KBookListBean bean;
		public OnKClickListener(int position,KBookListBean bean){
			this.bean=bean;
			this.pos=position;
		}
		public void onClick(View v) {
           switch(v.getId()){
           case R.id.btDownLoad:
        	   // ThreadLive is 1 while a worker runs and 2 once it has finished; it is set before
        	   // the thread starts, so a quick second tap stops here.
        	   if(bean.getThreadLive()==1) break;  //当前线程存在
        	   bean.setThreadLive(1);
	    		DownLoadThread dlThread=new DownLoadThread ();
	    		dlThread.Start(bean);
        	   break;
           case R.id.btReDownLoad:
        	   if(bean.getThreadLive()==1) break;  //当前线程存在
	    		DownLoadThread dlThread1=new DownLoadThread ();
	    		dlThread1.Start(bean);
        	   break;
           }
		}
		
	}
	
	
	
	private void ThemeMode(){
		TextColor=KCommand.getTextColor();
	}
	
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		this.ThemeMode();
	}
	
	private int key=1429;
	public class DownLoadThread implements Runnable {
		private String szFileName;
		private KBookListBean  bean;
		public void Start(KBookListBean  bean){
			this.bean=bean;
			// E.g. group 3 and item 7 give the file name KL3_7 and the form body
			// code=1&uid=0&key=1429&value=1|3|7|.
			szFileName="KL"+bean.getGroupID()+"_"+bean.getID();
			param="code=1&uid=0&key="+key+"&value=1|"+bean.getGroupID()+"|"
					+bean.getID()+"|";
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
		private String param;
	    public void run() 
        {        
			// The status text is changed on the bean from this thread, and the what=102 message
			// asks the handler to redraw it.
			bean.setItemStatus("正在连接网络....");
			Message tempmsg=new Message();
			tempmsg.what=102;
			myHandler.sendMessage(tempmsg);
			Message msg = new Message();
    		ArrayList<KJHData> ItemBean =null;
    		KItemParser hip=new KItemParser();			
    		// Any network or parse exception leaves ItemBean null, which takes the failure branch
    		// below.
    		try{
 	        	InputStream is= KHttpPost.doPost(KCommand.WebSide(m_ctx),param);
 	        	ItemBean=hip.parseJokeByStream(m_ctx,is);
 	        }catch(Exception e) {	 	        	
 	        	e.printStackTrace();
 	        }
			bean.setItemStatus("正在解析文件....");
 		    tempmsg=new Message();
 			tempmsg.what=102;
 			myHandler.sendMessage(tempmsg);
 	        if(ItemBean!=null){ 
 	        	// GetBuffer is read from the same parser instance that parsed the stream.
 	        	SDFile.WriteSDFile(hip.GetBuffer(), szFileName);
 	        	bean.setFileExists(true);
        	    msg.what=100;	        	    
 			    bean.setItemStatus("下载完成!");
 			}else{
 				bean.setFileExists(false);
 				bean.setItemStatus("下载失败!");
 				msg.what=101;
 			}
 	        // Marked finished before the final message, so a later tap can start a new download.
 	        bean.setThreadLive(2);
			myHandler.sendMessage(msg);
        }
	    
	}
	
	/**
	 * Created on the thread that builds the adapter, so handleMessage runs on that thread's
	 * looper. Codes 100 and 102 refresh the list, while 101 only shows a toast, so the failed
	 * status appears on the next refresh.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==100){
				KbookListAdapter.this.notifyDataSetChanged();
			}else if(msg.what==101){
				String message="下载失败!";
				Toast.makeText(m_ctx, message, Toast.LENGTH_SHORT).show();
			}else if(msg.what==102){
				KbookListAdapter.this.notifyDataSetChanged();
			}
		}
	};
	
	
}
