/*
 * Downloads numbered packages szFileName1 to szFileName<count> on a background thread, in
 * ascending or descending order, with a progress dialog. A package already readable from the SD
 * card is skipped; any other is fetched from the KCommand.WebSide address plus the file name and
 * number, parsed, and written to the card. Failures and the end of the run reach the UI thread
 * through myHandler.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.KItemParser;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;

import java.net.URL;

public class DownProgressDialog implements Runnable {
	private ProgressDialog mProgressDialog;
	private volatile int mProgress;
	private int count;
	private String szFileName;
	private Activity m_context;
	private boolean order;
	public void ShowDialog(Activity context,String szFileName, String Title,int count,boolean order) {
		if(T.checkSDCard()==false){
			String message="没有找存储卡，无法完成下载";
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			return;
		};
		this.count=count;
		this.order=order;
		this.szFileName=szFileName;
		this.m_context=context;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle("下载当前分类全部内容");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(count);
		mProgressDialog.setButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The worker finishes the package in progress, then its step gives -99 or
						// -101; both fail the mProgress > 0 test, so the loop stops.
						mProgress = -100;
					}
				});
		mProgressDialog.setProgress(0);
		mProgressDialog.show();
		mProgressDialog.setProgress(1);
		/* Start lengthy operation in a background thread */
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				mProgressDialog.dismiss();
			} else {
				int index=0;
				if(order){
					index=msg.arg1;
				} else{
					// Descending runs report the position in download order: with count 10,
					// package 10 is index 1 and package 1 is index 10.
					index=count-msg.arg1+1;
				}
				// arg2 is 0 for a failed package; apart from the final what=100, only failures
				// send a message.
				if(msg.arg2!=1){					
					String message="下载第"+index+"包失败";
					Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	public void run() {
		String Buffer="";
		String szUrl=KCommand.WebSide(m_context);
		String szNewFileName=szUrl+szFileName;
		int xErrPos=0;
		KItemParser hip=new KItemParser();
		if(order){
			mProgress=1;
		}else{
			mProgress=count;
		}
		while (mProgress <= count&&mProgress>0) {
			Buffer=SDFile.ReadSDFile(szFileName+mProgress);
			if(Buffer==null){
				try{
					xErrPos=hip.parseJokeByStream(m_context,
							new URL(szNewFileName+mProgress).openStream())==null?0:1;
				}catch(Exception e){
					xErrPos=0;
				}
				// A null result from parseJokeByStream and a thrown exception both count as a
				// failure, and nothing is written.
				if(xErrPos==0){
					Message msg = new Message();
					msg.arg1 = mProgress;
					msg.arg2 = 0;//下载失败					
					myHandler.sendMessage(msg);
				}else{				
					// The package numbered count is saved under the name plus _ing, and every
					// other package under the plain name that the cache check reads.
					if(mProgress!=count){
						SDFile.WriteSDFile(hip.GetBuffer(),
								szFileName+mProgress);
					}else{
						SDFile.WriteSDFile(hip.GetBuffer(),
								szFileName+mProgress+"_ing");
					}
				}
			}
			if(order){
				mProgress++;
			}else{
				mProgress--;
			}
			// Progress advances for skipped, failed and saved packages alike, so the bar counts
			// packages handled.
			mProgressDialog.incrementProgressBy(1);
		}
		
		Message msg = new Message();
		msg.what = 100;
		myHandler.sendMessage(msg);
	}

}
