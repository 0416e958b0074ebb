/*
 * Exercises the kjokesetting screen. One test opens it from Main's menu, changes each setting,
 * checks the labels and stored preferences, then resumes Main to see the setting changes applied
 * to the toolbar and joke text. The other checks that restoring favourites asks for an SD card,
 * and that Import copies rows from an old favorite database. favourites() counts the favorite
 * table's rows through DataPersist.OpenDB.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.UI.kjokesetting;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, reached from Main's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private kjokesetting settings;

	private String label(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private AlertDialog click(int id) {
		settings.findViewById(id).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void eachSettingIsKeptAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Util.useServer(ctx);
		ActivityController<Main> mainController = Robolectric.buildActivity(Main.class).setup();
		Main main = mainController.get();
		ListView list = (ListView) main.findViewById(R.id.lvMain);
		Util.waitFor(() -> list.getCount() > 0);
		// Opening the category at position 1 gives Main a joke list, which is used at the end for
		// the color and size checks.
		list.performItemClick(null, 1, 0);
		Util.waitFor(() -> list.getCount() == 1);
		shadowOf(main).clickMenuItem(5);
		// Main is paused before settings open, so resuming it later re-reads the changed settings.
		mainController.pause();
		ActivityController<kjokesetting> controller = Robolectric.buildActivity(kjokesetting.class,
				shadowOf(main).getNextStartedActivity()).setup();
		settings = controller.get();
		// Brightness is shown as 50% before anything is changed.
		assertEquals("亮度为50%", label(R.id.tvSetDiaplay));
		assertTrue(((EditText) settings.findViewById(R.id.etUserName)).getText().toString()
				.startsWith(Build.MODEL + "@"));

		AlertDialog dialog = click(R.id.btSetDisplay);
		((SeekBar) shadowOf(dialog).getView()).setProgress(7);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("亮度为80%", label(R.id.tvSetDiaplay));
		assertEquals(0.8f, settings.getWindow().getAttributes().screenBrightness, 0.001);

		// Font-size item 4 is 20 pt; draw-mode item 2 is the brown mode, whose text color is
		// checked on Main below.
		shadowOf(click(R.id.tvSetFontSize)).clickOnItem(4);
		assertEquals("字体大小为20pt", label(R.id.tvSetFontSize));
		shadowOf(click(R.id.btSetDrawMode)).clickOnItem(2);
		assertEquals("当前为棕色模式", label(R.id.tvSetDrawMode));
		// The toolbar button flips the default visibility without a choice dialog, and Main's
		// lyTools is GONE after resume.
		click(R.id.btSetToolsVisible);
		assertEquals("默认工具栏为不可见", label(R.id.tvSetToolsStatus));
		((CheckBox) settings.findViewById(R.id.cbSetSensor)).setChecked(true);
		assertTrue(SaveData.readPreferencesBoolean(ctx, "AutoSensor", false));
		((EditText) settings.findViewById(R.id.etUserName)).setText("老张");
		((EditText) settings.findViewById(R.id.etAddress)).setText("北京");
		// The two EditText values are written to UserName and Address on pause, not as they are
		// typed.
		controller.pause();
		assertEquals("老张", SaveData.readPreferencesString(ctx, "UserName"));
		assertEquals("北京", SaveData.readPreferencesString(ctx, "Address"));

		mainController.resume();
		assertEquals(android.view.View.GONE, main.findViewById(R.id.lyTools).getVisibility());
		TextView joke = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals(KCommand.getTextColor(), joke.getCurrentTextColor());
		assertEquals(0xff6b3e1f, joke.getCurrentTextColor());
		assertEquals(20f, joke.getTextSize() / ctx.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	private long favourites() {
		SQLiteDatabase db = DataPersist.OpenDB();
		long count = DatabaseUtils.queryNumEntries(db, "favorite");
		db.close();
		return count;
	}

	@Test
	public void restoreNeedsSdCardAndImportCopiesOldFavourites() {
		settings = Robolectric.setupActivity(kjokesetting.class);
		// Without a mounted SD card, no dialog appears and a toast asks for the card.
		assertNull(click(R.id.btSetResumeFavorite));
		assertEquals("未找到SD卡,请插入SD卡后使用", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentValues row = new ContentValues();
		row.put("id", 7);
		row.put("title", "迟到");
		SQLiteDatabase db = DataPersist.OpenDB();
		db.insert("favorite", null, row);
		db.close();
		// After restore is confirmed, the row inserted just before is gone, so the table is left
		// with 0 rows.
		click(R.id.btSetResumeFavorite).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, favourites());

		// The old database sits at the app's database path under DataPersist.DBName. Import copies
		// its one row and reports the count in the toast.
		File old = ctx.getDatabasePath(DataPersist.DBName);
		old.getParentFile().mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(old, null);
		db.execSQL("CREATE TABLE favorite (id INTEGER, groupid INTEGER, title TEXT, flag INTEGER, modifydate TEXT)");
		db.insert("favorite", null, row);
		db.close();
		settings.findViewById(R.id.btSetImport).performClick();
		assertEquals("已导入1条收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, favourites());
	}
}
