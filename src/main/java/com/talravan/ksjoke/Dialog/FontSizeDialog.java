/*
 * Shows a single-choice list of six reading sizes with the current one checked. A tap stores the
 * size, updates KCommand's copy, closes the list and reports command 2 with the size to the
 * caller; cancel changes nothing.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

import java.util.Arrays;

/**
 * Chooses the reading font size (HCFontSize).
 */
public class FontSizeDialog {

	public static final String[] Sizes = { "12", "14", "16", "18", "20", "24" };

	/** bPreview is not used: the settings screen passes false and the size is always kept. */
	public void ShowDialog(final Activity context, final KActivityStatus result, boolean bPreview) {
		// With a current size of 16 the checked row is 2; a size not in Sizes gives -1, so no row
		// starts checked.
		int checked = Arrays.asList(Sizes).indexOf("" + KCommand.getTextFontSize());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("字体大小");
		builder.setSingleChoiceItems(Sizes, checked, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int size = Integer.parseInt(Sizes[which]);
				SaveData.writePreferencesInt(context, "HCFontSize", size);
				KCommand.setTextFontSize(size);
				dialog.dismiss();
				if (result != null) {
					result.KActivityResult(2, size, 0, null);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
