/*
 * Shows the theme names from select_dialog_ThemeMode with KCommand's current theme checked. A tap
 * stores the row index, updates KCommand, closes the list and reports command 3 with the index.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

/**
 * Chooses the theme (ThemeMode, an index of select_dialog_ThemeMode).
 */
public class ThemeDialog {

	public void ShowDialog(final Activity context, final KActivityStatus result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("主题");
		builder.setSingleChoiceItems(R.array.select_dialog_ThemeMode, KCommand.getThemeMode(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The stored value is the row's position in the array, so reordering
						// select_dialog_ThemeMode changes which theme a stored value picks.
						SaveData.writePreferencesInt(context, "ThemeMode", which);
						KCommand.setThemeMode(which);
						dialog.dismiss();
						if (result != null) {
							result.KActivityResult(3, which, 0, null);
						}
					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
