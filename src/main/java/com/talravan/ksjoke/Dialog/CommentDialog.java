/*
 * Shows a list dialog built from the select_dialog_Comment array and passes the chosen string to
 * the caller's KActivityStatus as KActivityResult(1, 1, 0, text); the negative button just closes
 * the dialog.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M20.R;

public class CommentDialog {
	
	public void ShowDialog(final Activity context,final KActivityStatus result){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("\ufffd\ufffd\u0772\ufffd\ufffd\ufffd");
		builder.setItems(R.array.select_dialog_Comment,new DialogInterface.OnClickListener() {
					 
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	if(result!=null){
		    		// which is the index of the tapped row in the same array the list was built
		    		// from.
		    		String []arr=context.getResources().getStringArray(R.array.select_dialog_Comment);
		    		result.KActivityResult(1, 1, 0,arr[which]);
		    	}
		    	dialog.dismiss();
		    } 
		});          
		builder.setNegativeButton("\u0221\ufffd\ufffd", null);          
		builder.show(); 
	}
}
