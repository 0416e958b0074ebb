package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.bean.KJLData;
import com.talravan.ksjoke.net.MessageBoardParser;
import com.talravan.ksjoke.util.ChatHeadImgLoader;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: the calls that no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void messageBoardReadsItemsAndPageInfo() {
		MessageBoardParser parser = new MessageBoardParser();
		String xml = "<list><pginfo><pos>2</pos><count>7</count></pginfo>"
				+ "<item><id>5</id><uid>9</uid><username>ann</username><content> hi </content>"
				+ "<pubdate>2011-01-02</pubdate></item><item><id>6</id><uid>1</uid></item></list>";
		assertEquals(1, parser.parseJokeByData(ctx, xml));
		assertEquals(2, parser.GetPos());
		assertEquals(7, parser.GetPageCount());
		assertEquals(2, parser.GetListBean().size());
		assertEquals("ann", parser.GetListBean().get(0).getUserName());
		assertEquals("hi", parser.GetListBean().get(0).getContent());
		assertEquals(6, parser.GetListBean().get(1).getId());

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
		assertNull(loader.loadDrawable("face/f001.png", callback));
		for (int i = 0; i < 500 && loaded.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(loaded.get());
		assertSame(loaded.get(), loader.loadDrawable("face/f001.png", callback));
	}

	@Test
	public void readAndUnreadIcons() {
		KJLData data = new KJLData();
		assertEquals(R.drawable.kjlitemlogo_unread, data.getImageID());
		assertNotNull(ctx.getDrawable(data.getImageID()));
		data.setFlag(1);
		assertEquals(R.drawable.kjlitemlogo_read, data.getImageID());
		assertNotNull(ctx.getDrawable(data.getImageID()));
	}
}
