/*
 * Tests the About dialog and the update check from Main's menu against a local server, plus the
 * version parser and the install step. setUp builds Main and then points "webside" at the
 * JokeServer; one test swaps in a one-answer server instead. shown() finds a displayed dialog by a
 * view id it contains, because the loading and update dialogs are open together.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talravan.ksjoke.Dialog.CheckUpdateDialog;
import com.talravan.ksjoke.Event.NetCheckUpdateEvent;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.VersionBean;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.net.CheckUpdateParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About and the update check, from Main's menu. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private Main main;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(Main.class).setup().get();
		Util.useServer(main);
	}

	private Dialog shown(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}

	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsTitleVersionAndContent() {
		// Menu item 6 opens About, whose content holds version 5.0 and ends with the aboutContent
		// string; the no button closes it.
		shadowOf(main).clickMenuItem(6);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("关于", text(about, R.id.diatitle));
		assertTrue(text(about, R.id.diacon).contains("5.0"));
		assertTrue(text(about, R.id.diacon).endsWith(main.getString(R.string.aboutContent)));
		about.findViewById(R.id.no).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void checkUpdateDownloadsAndStartsInstall() throws Exception {
		// Menu item 4 starts the check as an event on SysEng, so drainSysEng waits for queued
		// events before the looper shows their dialogs.
		shadowOf(main).clickMenuItem(4);
		Util.drainSysEng();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = shown(R.id.loadtxt1);
		assertTrue(loading.isShowing());
		Dialog update = shown(R.id.diacon);
		assertTrue(text(update, R.id.diacon).startsWith("是否更新到5.1"));
		// After the check, "webside" equals the server's base URL, as sent back in the services
		// block.
		assertEquals(Util.base(), SaveData.readPreferencesString(main, "webside"));
		// Three seconds of looper time and another drain close the loading dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Util.drainSysEng();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());

		// Yes downloads the apk to km530/package/ksjoke51.apk and then starts an ACTION_VIEW
		// intent on that file.
		update.findViewById(R.id.yes).performClick();
		Util.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "km530/package/ksjoke51.apk"), apk);
		assertTrue(apk.length() > 0);
	}

	@Test
	public void noDialogWhenVersionIsNotHigher() throws Exception {
		// Version code 50 is not above the installed version, so ok() on the event ends without
		// showing a dialog.
		HttpServer same = Util.serve(main, "<update><lastversion><versioncode>50</versioncode></lastversion></update>");
		new NetCheckUpdateEvent(main).ok();
		same.stop(0);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void malformedVersionCodeLeavesParseWithItsError() throws Exception {
		CheckUpdateParser parser = new CheckUpdateParser();
		// The parser expects gzip bytes. "x" is not a number, so an error is recorded while the
		// name is kept and the code is 0.
		VersionBean bean = parser.parseXmlByStream(main, new ByteArrayInputStream(Util.gzip(
				"<update><lastversion><versionname>9</versionname><versioncode>x</versioncode></lastversion></update>")));
		assertTrue(parser.GetLastError().length() > 0);
		assertEquals("9", bean.getVersionName());
		assertEquals(0, (int) bean.getVersionCode());
	}

	@Test
	public void noInstallWithoutTheFile() {
		CheckUpdateDialog dialog = new CheckUpdateDialog();
		dialog.showdialog(main, new VersionBean());
		// Finishing a download with null arguments toasts that the file is missing and starts no
		// install intent.
		dialog.onDownloadComplete(null, null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未找到相应的文件"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
