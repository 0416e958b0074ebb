/*
 * A settings screen that shows the stored brightness, font size, theme, toolbar and sensor options
 * and lets each one be changed. onCreate binds the views and routes each label and its button to
 * the same handler, so both open the same dialog or toggle. onResume reads the preferences into
 * the labels and fields and also pushes the theme and font size into KCommand. KActivityResult
 * re-runs onResume, so any caller holding this activity as a KActivityStatus refreshes the screen.
 * onPause writes the user name and address back only when they are non-empty.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.Dialog.FontSizeDialog;
import com.talravan.ksjoke.Dialog.ResumeFavoriteDialog;
import com.talravan.ksjoke.Dialog.SeekDialog;
import com.talravan.ksjoke.Dialog.ThemeDialog;
import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;
import com.mobclick.android.MobclickAgent;

import java.util.Random;

public class kjokesetting extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, KActivityStatus {

	private LinearLayout m_lyJokeMain;
	private TextView tvSetDiaplay, tvSetFontSize, tvSetDrawMode,
			tvSetToolsStatus;
	private EditText etAddress, etUserName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kjokesetting);

		// Applies the stored sensor and brightness settings as soon as the screen opens.
		KCommand.SetSensor(this);
		KCommand.SetScreenBrightness(this);

		m_lyJokeMain = (LinearLayout) this.findViewById(R.id.lyJokeMain);

		Button btSetFontSize = (Button) this.findViewById(R.id.btSetFontSize);
		CheckBox cbSetSensor = (CheckBox) this.findViewById(R.id.cbSetSensor);
		// The checkbox starts unchecked when no AutoSensor value has been stored yet.
		boolean autosensor = SaveData.readPreferencesBoolean(this,
				"AutoSensor", false);
		cbSetSensor.setChecked(autosensor);
		final Button btSetDisplay = (Button) this
				.findViewById(R.id.btSetDisplay);

		final Button btSetDrawMode = (Button) this
				.findViewById(R.id.btSetDrawMode);
		final Button btSetToolsVisible = (Button) this
				.findViewById(R.id.btSetToolsVisible);
		Button btSetImport = (Button) this.findViewById(R.id.btSetImport);
		final Button btSetResumeFavorite = (Button) this
				.findViewById(R.id.btSetResumeFavorite);
		etUserName = (EditText) this.findViewById(R.id.etUserName);
		etAddress = (EditText) this.findViewById(R.id.etAddress);
		tvSetDiaplay = (TextView) this.findViewById(R.id.tvSetDiaplay);
		tvSetFontSize = (TextView) this.findViewById(R.id.tvSetFontSize);
		tvSetDrawMode = (TextView) this.findViewById(R.id.tvSetDrawMode);
		tvSetToolsStatus = (TextView) this.findViewById(R.id.tvSetToolsStatus);

		tvSetDiaplay.setOnClickListener(this);
		tvSetFontSize.setOnClickListener(this);
		tvSetDrawMode.setOnClickListener(this);
		tvSetToolsStatus.setOnClickListener(this);

		btSetDrawMode.setOnClickListener(this);
		btSetFontSize.setOnClickListener(this);
		cbSetSensor.setOnCheckedChangeListener(this);
		btSetDisplay.setOnClickListener(this);
		btSetToolsVisible.setOnClickListener(this);
		btSetImport.setOnClickListener(this);
		btSetResumeFavorite.setOnClickListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// An emptied field is not written, so clearing a name or address keeps the previously
		// stored value.
		if (etUserName.getText().length() > 0) {
			SaveData.writePreferencesString(this, "UserName", etUserName
					.getText().toString());
		}
		if (etAddress.getText().length() > 0) {
			SaveData.writePreferencesString(this, "Address", etAddress
					.getText().toString());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		int value = SaveData.readPreferencesInt(this, "ScreenBrightValue", 5);
		// The stored value is shown multiplied by ten as a percentage, so the default of 5 reads
		// as 50%.
		tvSetDiaplay.setText("亮度为" + value * 10 + "%");
		final int fontSize = SaveData.readPreferencesInt(this, "HCFontSize", 16);

		tvSetFontSize.setText("字体大小为" + fontSize + "pt");
		// A stored -1 marks a theme that was never set; it is replaced with 1 and written back, so
		// later reads get the same mode.
		int thememode = SaveData.readPreferencesInt(this, "ThemeMode", -1);
		if (thememode == -1) {
			thememode = 1;// 缺省模式
			SaveData.writePreferencesInt(this, "ThemeMode", thememode);
		}
		KCommand.setThemeMode(thememode);
		KCommand.setTextFontSize(fontSize);
		String[] arr = getResources().getStringArray(R.array.select_dialog_ThemeMode);
		// The theme mode is used directly as an index into the theme name array, so it must stay
		// within that array's bounds; mode 1 shows the second entry.
		tvSetDrawMode.setText("当前为" + arr[KCommand.getThemeMode()] + "模式");
		if (KCommand.GetToolsVisible(this)) {
			tvSetToolsStatus.setText("默认工具栏为可见");
		} else {
			tvSetToolsStatus.setText("默认工具栏为不可见");
		}

		String UserName = SaveData.readPreferencesString(this, "UserName");
		// With no stored name, one is built from the device model plus a number from 0 to 8999,
		// for example MODEL@4217, and saved at once so it stays the same on later visits.
		if (UserName.equals("")) {
			UserName = Build.MODEL + "@" + (new Random().nextInt(9000));
			SaveData.writePreferencesString(this, "UserName", UserName);
		}
		String Address = SaveData.readPreferencesString(this, "Address");
		// Both fields are overwritten from preferences on every resume, including the one
		// triggered by KActivityResult, so edits not yet saved by onPause are replaced.
		etUserName.setText(UserName);
		etAddress.setText(Address);

	}

	public void onClick(View v) {

		// Each button and its matching label share a case, so tapping either one does the same
		// thing.
		switch (v.getId()) {
		case R.id.btSetDisplay:
		case R.id.tvSetDiaplay:
			new SeekDialog().ShowDialog(this, this);
			break;
		case R.id.btSetFontSize:
		case R.id.tvSetFontSize:
			new FontSizeDialog().ShowDialog(this, this, false);
			break;

		case R.id.btSetDrawMode:
		case R.id.tvSetDrawMode:
			new ThemeDialog().ShowDialog(this, this);
			break;
		case R.id.btSetToolsVisible:
		case R.id.tvSetToolsStatus:
			// The return value of SetToolsVisible is taken as the resulting visibility and shown
			// directly, without reading the preference again.
			if (KCommand.SetToolsVisible(this)) {

				tvSetToolsStatus.setText("默认工具栏为可见");

			} else {
				tvSetToolsStatus.setText("默认工具栏为不可见");

			}
			break;
		case R.id.btSetResumeFavorite:
			// Restoring favorites is offered only when an SD card is present; otherwise a short
			// toast asks the user to insert one.
			if(T.checkSDCard()){
				ResumeFavoriteDialog.showdialog(this, "您确定要恢复到初始状态吗？");
			}else{
				Toast.makeText(this, "未找到SD卡,请插入SD卡后使用", Toast.LENGTH_SHORT).show();	
			}
			
			break;
		case R.id.btSetImport:
			DataPersist.oldSrcDBToSDDB(this);
			break;
		}

	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.cbSetSensor:
			// The sensor choice is saved at the moment it changes, unlike the text fields, which
			// are saved only in onPause.
			SaveData.writePreferencesBoolean(this, "AutoSensor", isChecked);
			break;

		}
	}

	public boolean KActivityResult(int cmd, int msg, int arg1, String arg2) {
		// Re-reading everything through onResume updates every label after a setting changes; the
		// method always reports true.
		onResume();
		return true;
	}

}
