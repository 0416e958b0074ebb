/*
 * Robolectric tests that drive parsers, image loaders and network events directly, then check
 * their results, files and callbacks. Tests that write to external storage first mark it mounted.
 * The image tests run the main Looper or wait, so results posted there can arrive.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.Event.NetDownLoadItemEvent;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.bean.KJLData;
import com.talravan.ksjoke.file.SDFile;
import com.talravan.ksjoke.net.HttpFileConnect;
import com.talravan.ksjoke.util.AsyncImageLoader;
import com.talravan.ksjoke.net.MessageBoardParser;
import com.talravan.ksjoke.util.ChatHeadImgLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The calls that no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void messageBoardReadsItemsAndPageInfo() {
		MessageBoardParser parser = new MessageBoardParser();
		String xml = "<list><pginfo><pos>2</pos><count>7</count></pginfo>"
				+ "<item><id>5</id><uid>9</uid><username>ann</username><content> hi </content>"
				+ "<pubdate>2011-01-02</pubdate></item><item><id>6</id><uid>1</uid></item></list>";
		// A result of 1 is success. The pginfo pos 2 and count 7, and both items, are then read
		// back through the parser's getters. The second item counts even though it has only id and
		// uid.
		assertEquals(1, parser.parseJokeByData(ctx, xml));
		assertEquals(2, parser.GetPos());
		assertEquals(7, parser.GetPageCount());
		assertEquals(2, parser.GetListBean().size());
		assertEquals("ann", parser.GetListBean().get(0).getUserName());
		// The content " hi " must come back trimmed, as "hi".
		assertEquals("hi", parser.GetListBean().get(0).getContent());
		assertEquals(6, parser.GetListBean().get(1).getId());

		// A non-numeric id must make the parse report 0.
		assertEquals(0, parser.parseJokeByData(ctx, "<list><item><id>x</id></item></list>"));
	}

	@Test
	public void chatHeadLoaderLoadsAnAssetPictureOnce() throws Exception {
		ChatHeadImgLoader loader = new ChatHeadImgLoader(ctx);
		final AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
		ChatHeadImgLoader.ImageCallback callback = new ChatHeadImgLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String url) {
				loaded.set(imageDrawable);
			}
		};
		// The first request returns null, and the picture comes later through the callback.
		assertNull(loader.loadDrawable("face/f001.png", callback));
		// A second view asks before the picture has come: it gets it too.
		final AtomicReference<Drawable> other = new AtomicReference<Drawable>();
		other.set(loader.loadDrawable("face/f001.png", (imageDrawable, url) -> other.set(imageDrawable)));
		// Polls at most 500 times at 10 ms each, about 5 s in all. The main Looper runs each
		// round, so callbacks posted to it are delivered.
		for (int i = 0; i < 500 && (loaded.get() == null || other.get() == null); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(loaded.get());
		// Both callers must get the same Drawable object, and a third request then returns it at
		// once.
		assertSame(loaded.get(), other.get());
		assertSame(loaded.get(), loader.loadDrawable("face/f001.png", callback));
	}

	@Test
	public void downloadItemEventCachesOnlyFullPages() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Util.useServer(ctx);
		final ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
		INotifyDataSetChanged notify = new INotifyDataSetChanged() {
			@SuppressWarnings("unchecked")
			public void NotifyDataSetChanged(int arg1, Object value) {
				assertEquals(14, arg1);
				results.add(new HashMap<String, Object>((HashMap<String, Object>) value));
			}
		};
		// ok() runs on the test thread instead of through SysEng, so all results are in when it
		// returns.
		new NetDownLoadItemEvent(ctx, 3, 2, notify).ok();
		new NetDownLoadItemEvent(ctx, 3, 9, notify).ok();
		// Page 2 of category 3 is cached as A3_2 and page 9 is not. Both pages are still reported
		// with code 14, and the second report's buffer carries pos 9.
		assertTrue(SDFile.ReadSDFile("A3_2").contains("工资"));
		assertNull(SDFile.ReadSDFile("A3_9"));
		assertEquals(2, results.size());
		assertTrue(((String) results.get(1).get("buffer")).contains("<pos>9</pos>"));
	}

	@Test
	public void httpFileConnectStoresTextAndRefusesBadUrl() throws Exception {
		HttpFileConnect connect = new HttpFileConnect();
		// A malformed URL must give false and a non-empty last error, not an exception.
		assertFalse(connect.parseFileByUrl(ctx, "no url", "f.xml"));
		assertTrue(connect.getLastError().length() > 0);
		assertTrue(connect.parseFileByUrl(ctx, Util.base() + "store1.xml", "f.xml"));
		// The fetched text is stored in the app's own files under f.xml.
		assertTrue(SDFile.ReadRAMFile(ctx, "f.xml").contains("记账本"));
	}

	@Test
	public void asyncImageLoaderFetchesAndKeepsPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
		String url = Util.base() + "logo2.png";
		// null comes first. The picture arrives through the callback and is also written under the
		// external storage path checked below.
		assertNull(AsyncImageLoader.GetObject(ctx).loadDrawable(url, new ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				loaded.set(imageDrawable);
			}
		}));
		Util.waitFor(() -> loaded.get() != null);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "km530/joke50/image/logo2.png").exists());
	}

	@Test
	public void readAndUnreadIcons() {
		KJLData data = new KJLData();
		// A new KJLData shows the unread icon, and flag 1 switches it to the read one. Both ids
		// must resolve to drawables.
		assertEquals(R.drawable.kjlitemlogo_unread, data.getImageID());
		assertNotNull(ctx.getDrawable(data.getImageID()));
		data.setFlag(1);
		assertEquals(R.drawable.kjlitemlogo_read, data.getImageID());
		assertNotNull(ctx.getDrawable(data.getImageID()));
	}
}
