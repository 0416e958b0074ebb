/*
 * Shows the caller's message with confirm and cancel buttons. Only confirm empties the favourites
 * through DataPersist.ResumeDB, and then a toast says they were reset.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.talravan.ksjoke.db.DataPersist;

/**
 * Asks before the favourites go back to their initial, empty state.
 */
public class ResumeFavoriteDialog {

	public static void showdialog(final Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Runs on the UI thread when confirm is tapped, so the table is already emptied
				// when the toast shows.
				DataPersist.ResumeDB();
				Toast.makeText(activity, "收藏已恢复到初始状态", Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
