/*
 * Robolectric tests of the launch splash: the version text, the launch count, the delayed start of
 * Main, face loading on SysEng, and restoration of the favourites store once per version code.
 * setUp marks storage mounted and empties the shared face caches, so entries from one test don't
 * reach the next.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.UI.launch;
import com.talravan.ksjoke.application.ZLApplication;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.Event.LoadFaceEvent;

import java.io.File;
import java.time.Duration;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ZLApplication.facecache.clear();
		ZLApplication.facecacheid.clear();
	}

	private launch start() {
		launch activity = Robolectric.buildActivity(launch.class).setup().get();
		// Runs the main Looper for 3.2 s, past the splash's 3 s delay, so Main's start is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		return activity;
	}

	@Test
	public void launchShowsVersionCountsAndOpensMain() throws Exception {
		launch activity = start();
		assertEquals("V5.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
		assertEquals(1, SaveData.readPreferencesInt(activity, "launchcount", 0));
		// The package's version code, 50 here, is stored alongside the "V5.0" text.
		assertEquals(50, SaveData.readPreferencesInt(activity, "versionCode"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The faces are loaded on SysEng, each hotkey leading to its item.
		Util.drainSysEng();
		// Three face entries are expected, and each of item 2's three hotkeys must map back to id
		// 2, whose drawable is loaded.
		assertEquals(3, ZLApplication.facecache.size());
		for (String hotkey : new String[] { "/dx", "/大笑", "[Emote:{2}]" }) {
			assertEquals(Integer.valueOf(2), ZLApplication.facecacheid.get(hotkey));
		}
		assertTrue(ZLApplication.facecache.get(2).drawable != null);
	}

	@Test
	public void leavingTheSplashDropsItsPendingStart() throws Exception {
		// Back within the 3 s: Main is not opened.
		ActivityController<launch> left = Robolectric.buildActivity(launch.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
		// Away and back within the 3 s: Main is opened once.
		ActivityController<launch> back = Robolectric.buildActivity(launch.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		back.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		assertEquals(Main.class.getName(), shadowOf(back.get()).getNextStartedActivity().getComponent().getClassName());
		// A second read gives null, so pausing and resuming left only one pending start.
		assertNull(shadowOf(back.get()).getNextStartedActivity());
	}

	@Test
	public void restorationRunsOncePerVersionCode() throws Exception {
		File store = new File(SDFile.SDPath(), DataPersist.DBName);
		launch activity = start();
		assertTrue(store.exists());
		// Launching again with the same version code must not remake the deleted store, yet
		// launchcount still rises to 2.
		store.delete();
		start();
		assertFalse(store.exists());
		assertEquals(2, SaveData.readPreferencesInt(activity, "launchcount", 0));

		// An older stored version code, 49, makes the next launch run the restoration again.
		SaveData.writePreferencesInt(activity, "versionCode", 49);
		start();
		assertTrue(store.exists());
	}

	@Test
	public void faceWithNonNumericIdIsSkipped() {
		Hashtable<String, String> item = new Hashtable<String, String>();
		item.put("id", "x1");
		item.put("en_hotkey", "/zz");
		// Feeds the face callback a non-numeric id directly. The entry must be left out of both
		// caches instead of throwing.
		new LoadFaceEvent(Robolectric.buildActivity(launch.class).get()).xmlcallback("item", item);
		assertTrue(ZLApplication.facecache.isEmpty());
		assertFalse(ZLApplication.facecacheid.containsKey("/zz"));
	}
}
