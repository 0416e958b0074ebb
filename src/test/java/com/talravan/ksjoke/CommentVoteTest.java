/*
 * Robolectric tests of comments, votes and item status, with Util.useServer called before each
 * test. Some tests drive the Main screen, its dialogs and SysEng's queue. Others call an event's
 * ok() on the test thread and read the outcome through notify.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.talravan.ksjoke.Event.NetAddItemCommnetEvent;
import com.talravan.ksjoke.Event.NetAddTotalEvent;
import com.talravan.ksjoke.Event.NetAllTotalEvent;
import com.talravan.ksjoke.Event.NetCommentEvent;
import com.talravan.ksjoke.Event.NetStatusEvent;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.UI.launch;
import com.talravan.ksjoke.bean.ItemCommentBean;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.total.TotalPersist;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Comments, votes and status, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommentVoteTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final AtomicReference<Object> result = new AtomicReference<Object>();
	/**
	 * Keeps only the last value notified, and stays null when no notice comes.
	 */
	private final INotifyDataSetChanged notify = (arg1, value) -> result.set(value);

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Util.useServer(ctx);
	}

	/**
	 * Opens Main, waits for its list, clicks row 1, and then waits until the list holds a single
	 * row. The tests click or long-click that row.
	 */
	private ListView openJokes() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lvMain);
		Util.waitFor(() -> list.getCount() > 0);
		list.performItemClick(null, 1, 0);
		Util.waitFor(() -> list.getCount() == 1);
		return list;
	}

	/** Runs SysEng's chain of events and the main looper until what shows next is there. */
	private void settle() throws Exception {
		// Three rounds are run because one event can queue another on SysEng, whose result is then
		// posted to the main Looper.
		for (int i = 0; i < 3; i++) {
			Util.drainSysEng();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/**
	 * Reads an item's current good count by running NetStatusEvent directly. Vote checks compare
	 * with this count rather than with a fixed number.
	 */
	private int good(int id) throws Exception {
		AtomicReference<KJHData> status = new AtomicReference<KJHData>();
		new NetStatusEvent(ctx, id, (itemId, bean) -> status.set(bean)).ok();
		return status.get().getGood();
	}

	@Test
	public void commentIsPostedAndCommentsShown() throws Exception {
		SaveData.writePreferencesString(ctx, "UserName", "小王");
		ListView list = openJokes();
		list.performItemClick(null, 0, 0);
		// Choosing the dialog's first entry must lead to a 评论 dialog whose last row starts with
		// the stored user name and ends with 太好笑了！.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		settle();
		AlertDialog comments = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("评论", shadowOf(comments).getTitle().toString());
		String last = comments.getListView().getAdapter()
				.getItem(comments.getListView().getCount() - 1).toString();
		assertTrue(last.startsWith("小王 ") && last.endsWith("太好笑了！"));
	}

	@Test
	public void voteChangesStatusShown() throws Exception {
		ListView list = openJokes();
		int before = good(15);
		// A long click on row 0 must raise the good count shown in the toast by exactly one.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		settle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("顶" + (before + 1) + " 踩0 评论"));
	}

	@Test
	public void offlineVoteKeptThenUploadedOnceAtNextStart() throws Exception {
		int before = good(17);
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo online = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network, the vote and the comment each leave a row for item 17 in
		// TotalPersist, and the vote's row has flag 1.
		network.setActiveNetworkInfo(null);
		new NetAddTotalEvent(ctx, 17, 1, null).ok();
		new NetAddItemCommnetEvent(ctx, 17, "u", "c", null).ok();
		network.setActiveNetworkInfo(online);
		// The upload fails while the server can't be reached, and the vote stays.
		SaveData.writePreferencesString(ctx, "webside", "http://localhost:1/");
		new NetAllTotalEvent(ctx).ok();
		assertEquals(17, new TotalPersist(ctx).TotalList().get(0).getItemID());
		assertEquals(1, new TotalPersist(ctx).TotalList().get(0).getFlag());
		assertEquals(17, new TotalPersist(ctx).TotalList().get(1).getItemID());

		Util.useServer(ctx);
		// Starting launch again, now that the server is reachable, must upload and clear the rows.
		// The later NetAllTotalEvent then has nothing to send, so good rises by exactly one.
		Robolectric.buildActivity(launch.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Util.drainSysEng();
		assertTrue(new TotalPersist(ctx).TotalList().isEmpty());
		new NetAllTotalEvent(ctx).ok();
		assertEquals(before + 1, good(17));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void commentsFromLaterPos() throws Exception {
		// After six comments on item 18, reading from pos 2 must give just one comment, c6.
		for (int i = 1; i <= 6; i++) {
			new NetAddItemCommnetEvent(ctx, 18, "u", "c" + i, null).ok();
		}
		new NetCommentEvent(ctx, 18, 2, notify).ok();
		ArrayList<ItemCommentBean> list = (ArrayList<ItemCommentBean>) ((HashMap<String, Object>) result.get()).get("list");
		assertEquals(1, list.size());
		assertEquals("c6", list.get(0).getContent());
	}

	@Test
	public void noNoticeWhenCommentsCannotBeParsed() throws Exception {
		// An answer that can't be parsed must bring no notice, so result stays null. stop(0) shuts
		// the server without a grace delay.
		HttpServer bad = Util.serve(ctx, "<comments><item><id>x</id></item></comments>");
		new NetCommentEvent(ctx, 1, 1, notify).ok();
		bad.stop(0);
		assertEquals(null, result.get());
	}
}
