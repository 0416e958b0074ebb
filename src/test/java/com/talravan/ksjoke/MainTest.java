/*
 * Drives the Main activity under Robolectric against a local JokeServer, covering category listing
 * and paging, the once-a-day category cache, reading and resuming pages, reversed categories, the
 * page list, downloads and recommended items. Before each test, setUp marks external storage
 * mounted and points the "webside" preference at the local server. start() builds Main and blocks
 * until the list has rows, and the other helpers read state back from views: the lyLoad overlay,
 * the status button text such as "(1/3)", and row titles. To make fetches fail, tests point
 * "webside" at port 1 on localhost, where connections are refused, then restore it with
 * Util.useServer.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravan.ksjoke.Adapter.KStoreItemAdapter;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.Service.KBookListService;
import com.talravan.ksjoke.Service.MAdapterService;
import com.talravan.ksjoke.Service.ObjectService;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Reading from Main, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * The application context is the one SaveData and SDFile are given here, so preferences and
	 * files written through it are the ones the tests check after Main runs.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private Main main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Util.useServer(ctx);
	}

	private void start() throws Exception {
		main = Robolectric.buildActivity(Main.class).setup().get();
		list = (ListView) main.findViewById(R.id.lvMain);
		// Util.waitFor sleeps 10 ms of real time and runs 10 ms of looper time per round, for at
		// most 500 rounds, then asserts; start fails if no category arrives within that.
		Util.waitFor(() -> list.getCount() > 0);
	}

	private boolean loading() {
		return main.findViewById(R.id.lyLoad).getVisibility() == View.VISIBLE;
	}

	private String status() {
		return ((Button) main.findViewById(R.id.btStatus)).getText().toString();
	}

	private void open(int position) throws Exception {
		// Goes through the list's item-click listener with a null view and id 0. The wait returns
		// at once if the click never made lyLoad visible.
		list.performItemClick(null, position, 0);
		Util.waitFor(() -> !loading());
	}

	/** Scrolls to the end of the list, as a user does to load the next page. */
	private void scrollToEnd() throws Exception {
		// ListView has no getter for its scroll listener, so the private field is read by
		// reflection. A first visible row of 0 with visible count equal to total count, followed
		// by SCROLL_STATE_IDLE, looks like reaching the bottom.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScroll(list, 0, list.getCount(), list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private String row(int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Category rows are layouts holding ItemTitle, while joke rows are a bare TextView, so
		// both shapes are handled.
		return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.ItemTitle))).getText().toString();
	}

	@Test
	public void categoriesListedAndPagedOnScroll() throws Exception {
		start();
		// The first page brings two categories; the scroll brings a page with a third.
		assertEquals(2, list.getCount());
		assertEquals("校园笑话", row(0));
		scrollToEnd();
		Util.waitFor(() -> list.getCount() == 3);
		assertEquals("职场笑话", row(2));
	}

	@Test
	public void failedPageIsTriedAgain() throws Exception {
		start();
		// Only the next page request goes to the refused address; the two rows already shown stay.
		SaveData.writePreferencesString(ctx, "webside", "http://localhost:1/");
		scrollToEnd();
		Util.waitFor(() -> "下载失败，请稍候在试！".equals(ShadowToast.getTextOfLatestToast()));
		// The failed page adds no rows. The later scroll, after the server is restored, still
		// brings row 3, so a failure does not skip the page.
		assertEquals(2, list.getCount());
		Util.useServer(ctx);
		scrollToEnd();
		Util.waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void categoryListRefreshedOncePerDay() throws Exception {
		start();
		// After the first load, the category page is cached in the RAM file group_listData, and
		// the day of month is kept in group_listDay.
		assertTrue(SDFile.ReadRAMFile(ctx, "group_listData").contains("校园笑话"));
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		assertEquals(today, SaveData.readPreferencesInt(ctx, "group_listDay"));
		// The same day: the cached page is shown and nothing is fetched.
		SaveData.writePreferencesString(ctx, "webside", "http://localhost:1/");
		main = Robolectric.buildActivity(Main.class).setup().get();
		list = (ListView) main.findViewById(R.id.lvMain);
		assertEquals(2, list.getCount());
		Thread.sleep(200);
		Util.waitFor(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		// Another day: the cached page is shown while page 1 is fetched again.
		SaveData.writePreferencesInt(ctx, "group_listDay", today % 28 + 1);
		main = Robolectric.buildActivity(Main.class).setup().get();
		list = (ListView) main.findViewById(R.id.lvMain);
		assertEquals(2, list.getCount());
		// The stale cache still fills two rows at once, and the failure toast shows that a refetch
		// went to the refused address.
		Util.waitFor(() -> "下载失败，请稍候在试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void readCategoryPageByPageAndResume() throws Exception {
		// Theme mode and font size are static KCommand state, so they are set before Main builds
		// its rows.
		KCommand.setThemeMode(0);
		KCommand.setTextFontSize(20);
		start();
		open(0);
		assertEquals("(1/3)", status());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyTools).getVisibility());
		assertTrue(row(0).contains("迟到"));
		TextView joke = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals(KCommand.getTextColor(), joke.getCurrentTextColor());
		// getTextSize is in pixels; dividing by scaledDensity turns it back into the 20 sp that
		// was set.
		assertEquals(20f, joke.getTextSize() / ctx.getResources().getDisplayMetrics().scaledDensity, 0.01);
		main.findViewById(R.id.btNext).performClick();
		Util.waitFor(() -> status().equals("(2/3)") && !loading());
		assertTrue(row(0).contains("点名"));
		// Page 2 of the first category is kept on the SD card as A1_2.
		assertTrue(SDFile.ReadSDFile("A1_2").contains("点名"));

		// A fresh Main, opened on the same category, resumes at page 2, so the reading position
		// outlives the activity.
		start();
		open(0);
		assertEquals("(2/3)", status());
		assertTrue(row(0).contains("点名"));
	}

	@Test
	public void reversedCategoryMapsPagesAndItemsBackwards() throws Exception {
		start();
		open(1);
		assertEquals("(1/3)", status());
		assertTrue(row(0).contains("爷爷"));
		main.findViewById(R.id.btNext).performClick();
		Util.waitFor(() -> status().equals("(2/3)") && !loading());
		// The second page of the reversed category lists its three jokes last first, so 打扫 leads
		// and 做饭 ends.
		assertEquals(3, list.getCount());
		assertTrue(row(0).contains("打扫"));
		assertTrue(row(2).contains("做饭"));
		// The page list, in reading order: row 1 is (1/3), named by its first joke shown.
		main.findViewById(R.id.btStatus).performClick();
		Util.waitFor(() -> list.getCount() == 3);
		assertEquals("第1页 爷爷", row(0));
		// Opening row 0 of the page list goes back to page 1 and its first shown joke.
		open(0);
		assertEquals("(1/3)", status());
		assertTrue(row(0).contains("爷爷"));
	}

	@Test
	public void itemAskedOfAnEmptyPageIsNull() throws Exception {
		// An empty page file for category 9, page 1, gives JokeInitData a page with no items.
		SDFile.WriteSDFile("<jokes></jokes>", "A9_1");
		Object[] got = new Object[2];
		View load = new View(ctx);
		load.setVisibility(View.GONE);
		// Main is built without setup and only serves as the activity; the loading view and button
		// are detached views.
		MAdapterService service = new MAdapterService(Robolectric.buildActivity(Main.class).get(), load,
				new Button(ctx));
		// The callback records both of its arguments, so the assertions below can check what
		// SetPos(1, 0) reported for item 0 of the empty page.
		service.JokeInitData(1, 9, 1, true, (arg1, value) -> { got[0] = arg1; got[1] = value; });
		service.SetPos(1, 0);
		assertEquals(1, got[0]);
		assertNull(got[1]);
	}

	@Test
	public void partialPageShownFromItsIngFile() throws Exception {
		start();
		// A one-item _ing file for page 3 and a saved position of 3, with no active network, make
		// opening the category show page 3 from that file. No wait is needed because nothing is
		// fetched.
		SDFile.WriteSDFile("<jokes><item><id>99</id><groupid>1</groupid><title>半页</title>"
				+ "<content>还没写完</content></item></jokes>", "A1_3_ing");
		SaveData.writePreferencesInt(ctx, "A1pos", 3);
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		list.performItemClick(null, 0, 0);
		assertEquals("(3/3)", status());
		assertEquals(1, list.getCount());
		assertTrue(row(0).contains("半页"));
	}

	@Test
	public void pageListOpensPageAndDownloadsOne() throws Exception {
		start();
		open(0);
		main.findViewById(R.id.btStatus).performClick();
		Util.waitFor(() -> list.getCount() == 3);
		// Row 1 of the page list is page 2, named by its first joke.
		assertEquals("第2页 点名", row(1));

		View row = list.getAdapter().getView(1, null, list);
		// The download button of row 1 fetches that page; the bean's status text turns to "下载完成!"
		// and the file KL1_2 holds its jokes.
		row.findViewById(R.id.btDownLoad).performClick();
		KBookListBean bean = (KBookListBean) list.getAdapter().getItem(1);
		Util.waitFor(() -> bean.getItemStatus().equals("下载完成!"));
		assertTrue(SDFile.ReadSDFile("KL1_2").contains("点名"));

		// Row 2 of the page list opens page 3.
		open(2);
		assertEquals("(3/3)", status());
		assertTrue(row(0).contains("早读"));
	}

	@Test
	public void downloadAllFetchesEveryPageAndNamesFailedOnes() throws Exception {
		start();
		open(1);
		// The partial file is deleted so that the later wait for A2_3_ing shows it was written by
		// this download-all.
		new File(SDFile.SDPath(), "A2_3_ing").delete();
		// No server: a reversed category's failed pages are named in reading order, 1..3.
		SaveData.writePreferencesString(ctx, "webside", "http://localhost:1/");
		// Menu item 3 downloads every page of the open category; against the refused address, each
		// page's failure is toasted.
		shadowOf(main).clickMenuItem(3);
		Util.waitFor(() -> ShadowToast.showedToast("下载第3包失败"));
		assertTrue(ShadowToast.showedToast("下载第1包失败") && ShadowToast.showedToast("下载第2包失败"));
		// Page numbers in the toasts start at 1, so no toast names page 0.
		assertFalse(ShadowToast.showedToast("下载第0包失败"));
		Util.useServer(ctx);
		shadowOf(main).clickMenuItem(3);
		// The last page is expected as its _ing file, pages 1 and 2 as whole files.
		Util.waitFor(() -> SDFile.ReadSDFile("A2_1") != null && SDFile.ReadSDFile("A2_2") != null
				&& SDFile.ReadSDFile("A2_3_ing") != null);
		assertTrue(SDFile.ReadSDFile("A2_1").contains("遥控器"));
	}

	@Test
	public void downloadedPagesJoinTheListsOnTheMainThread() throws Exception {
		start();
		// Both services return their lists at once and fill them later; the callbacks are ignored.
		ArrayList<Object> store = new ObjectService(main, new View(main)).InitData("store", "_listDay",
				"_listData", 2, (arg1, value) -> { });
		ArrayList<KBookListBean> pages = new KBookListService(main, new View(main)).InitData(2, 1, 1,
				(arg1, value) -> { });
		// Only real time passes here, not looper time, for at most 500 rounds of 10 ms, until both
		// cache files exist.
		for (int i = 0; i < 500 && (SDFile.ReadRAMFile(ctx, "store_listData") == null
				|| SDFile.ReadSDFile("BL11") == null); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		// The files are written but the lists are still empty, so the rows are added only by work
		// posted to the main looper.
		assertTrue(store.isEmpty() && pages.isEmpty());
		// Running the looper then adds the two store items and the three pages.
		Util.waitFor(() -> store.size() == 2 && pages.size() == 3);
	}

	@Test
	public void recommendedItemsWithLogos() throws Exception {
		start();
		// Menu item 1 shows the recommended items, and their logos are saved under
		// km530/joke50/logo.
		shadowOf(main).clickMenuItem(1);
		Util.waitFor(() -> list.getCount() == 2);
		assertEquals("天气小助手", row(0));
		File logo = new File(Environment.getExternalStorageDirectory(), "km530/joke50/logo/logo1.png");
		Util.waitFor(logo::exists);
		// A row reused before its icon arrives keeps the icon of the item it shows now.
		StoreItemBean shown = (StoreItemBean) list.getAdapter().getItem(0), late = new StoreItemBean();
		late.setLogoUrl(Util.base() + "logo3.png");
		ArrayList<StoreItemBean> beans = new ArrayList<StoreItemBean>(Arrays.asList(late, shown));
		KStoreItemAdapter adapter = new KStoreItemAdapter(main, beans);
		// The row made for late, whose logo3 is still downloading, is passed back as the
		// convertView for position 1. When logo3 arrives and the looper runs, the icon must stay
		// the one set for shown.
		ImageView icon = (ImageView) adapter.getView(1, adapter.getView(0, null, list), list)
				.findViewById(R.id.ItemImage);
		Drawable shownIcon = icon.getDrawable();
		Util.waitFor(new File(logo.getParent(), "logo3.png")::exists);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shownIcon, icon.getDrawable());
	}
}
