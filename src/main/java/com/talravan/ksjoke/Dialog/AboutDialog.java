/*
 * Shows a dialog with no title bar whose body joins the activity title, the version name from
 * KCommand and the aboutContent string.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.util.KCommand;

public class AboutDialog {
    /**
     * Static, so each call replaces it; both button handlers dismiss whatever dialog this field
     * holds when they are clicked.
     */
    static Dialog dialog;
    public static void showdialog(final Activity activity){
    	
		String title=activity.getString(R.string.aboutTitle);
		String content=activity.getTitle()
				+KCommand.GetVersionName(activity)
				+activity.getString(R.string.aboutContent);
		
    	dialog=new Dialog(activity);
    	// requestWindowFeature must come before setContentView; if it fails, the error is logged
    	// and the dialog is still shown.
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
				dialog.dismiss();
			}
		});
        // Both buttons only close the dialog.
        no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});; 
       dialog.show();
    }


}
