/*
 * Shows a seek bar in a dialog, starting at the stored brightness. Confirm stores the bar's value,
 * has KCommand apply it to the screen and reports command 4 with the value.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

/**
 * Sets the screen brightness (ScreenBrightValue, 1 to 10) with a seek bar.
 */
public class SeekDialog {

	public void ShowDialog(final Activity context, final KActivityStatus result) {
		final SeekBar seek = new SeekBar(context);
		// Progress runs from 0 to 9 and is stored plus one, giving 1 to 10; with no stored value
		// the default 5 starts the bar at 4.
		seek.setMax(9);
		seek.setProgress(SaveData.readPreferencesInt(context, "ScreenBrightValue", 5) - 1);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("亮度");
		builder.setView(seek);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SaveData.writePreferencesInt(context, "ScreenBrightValue", seek.getProgress() + 1);
				KCommand.SetScreenBrightness(context);
				if (result != null) {
					result.KActivityResult(4, seek.getProgress() + 1, 0, null);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
