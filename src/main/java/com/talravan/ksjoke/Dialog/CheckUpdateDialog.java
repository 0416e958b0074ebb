/*
 * Asks whether to update to the version in a VersionBean and, on yes, downloads the package to the
 * SD card through DownloadManagerAsync, with this object as all four listeners. The yes handler
 * stores the target file in path, which onDownloadComplete then reads to open the file as a
 * package archive. Progress, errors and the connect event are reported as short toasts.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.bean.VersionBean;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.DownloadManagerAsync;
import com.talravan.ksjoke.util.KCommand;

import java.io.File;

public class CheckUpdateDialog implements 
	DownloadManagerAsync.OnDownloadCompleteListener
	, DownloadManagerAsync.OnDownloadUpdateListener
	, DownloadManagerAsync.OnDownloadErrorListener
	,DownloadManagerAsync.OnDownloadConnectListener{
	/**
	 * Set by showdialog and used by every callback for toasts and startActivity, so showdialog
	 * must run before any download event.
	 */
	private Context activity;
    public void showdialog(Context context,final VersionBean verBean) 
    {
    	this.activity=context;
		String title=activity.getString(R.string.aboutTitle);
		String content="是否更新到"+verBean.getVersionName()+"\n"
				+verBean.getVersionmsg();
		
		final Dialog dialog=new Dialog(activity);
    	try {
    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	dialog.setContentView(com.guohead.sdk.R.layout.adtouch);
   	   
        Button ok=(Button) dialog.findViewById(R.id.yes);
        Button no=(Button) dialog.findViewById(R.id.no);
        
    	TextView txtitle=(TextView)dialog.findViewById(R.id.diatitle);
    	TextView txcon=(TextView)dialog.findViewById(R.id.diacon);
    	txtitle.setText(title);
    	txcon.setText(content);
        ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Without a usable SD card nothing is downloaded, and the dialog stays open behind
				// a toast.
				if(SDFile.checkSDCard()){

					DownloadManagerAsync manager = new DownloadManagerAsync();
					manager.setOnDownloadCompleteListener(CheckUpdateDialog.this);
					manager.setOnDownloadUpdateListener(CheckUpdateDialog.this);
					manager.setOnDownloadErrorListener(CheckUpdateDialog.this);
					manager.setOnDownloadConnectListener(CheckUpdateDialog.this);
					String fileName=KCommand.URL2FileName(verBean.getVersionUrl());
					String sdroot = Environment.getExternalStorageDirectory().getAbsolutePath();
					// E.g. if URL2FileName returns app.apk, the target is <sd
					// root>/km530/package/app.apk; mkdirs creates the folder first, and path is
					// set before download is called.
					path = sdroot + "/km530/package/";
					File file = new File(path);
					file.mkdirs();																		
					path += fileName;					
					manager.download(verBean.getVersionUrl(), path);
					dialog.dismiss();
				}else{
					String message="请检查手机SD卡是否可用稍候在试!";
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
        no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});; 
       dialog.show();
    }
    /**
     * Shared between the yes handler and onDownloadComplete; it stays empty until a download has
     * been started.
     */
    private String path="";
    
	public void onDownloadComplete(DownloadManagerAsync manager,Object result) {
		File file=new File(path);
		if(file.exists()){			
			Intent intent = new Intent();
			// The context may not be an Activity, and starting an activity from a non-Activity
			// context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setAction("android.intent.action.VIEW");
	        // The APK MIME type routes the file to the system package installer.
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");        
	        activity.startActivity(intent);
		}else{
			Toast.makeText(activity, "未找到相应的文件"+path, Toast.LENGTH_SHORT).show();
		}
	}

	public void onDownloadUpdate(DownloadManagerAsync manager,int percent) {
		String message="已经下载了"+percent+"%";
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	public void onDownloadError(DownloadManagerAsync manager,Exception e) {
		// Shows the exception's message as the toast text.
		String message=e.getMessage();
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public void onDownloadConnect(DownloadManagerAsync manager) {
		String message="正在启动下载线程";
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		
	}
}
