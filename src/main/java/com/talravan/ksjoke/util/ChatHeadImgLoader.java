package com.talravan.ksjoke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Worker that runs queued Exce jobs one at a time, forever. The constructor starts a separate
 * Thread that wraps this object.
 */
public class ChatHeadImgLoader extends Thread {

	/**
	 * Static, so the context from the most recently constructed loader is used by all instances.
	 */
	static Context con;
	private Map<String, SoftReference<Drawable>> imageCache;
	private Map<String, String> hash;
	Vector<Exce> vec = new Vector<Exce>();

	public ChatHeadImgLoader(Context con) {
		ChatHeadImgLoader.con = con;
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		hash = Collections.synchronizedMap(new HashMap<String, String>());
		new Thread(this).start();
	}

	/**
	 * Wakes the worker if it is waiting on an empty queue.
	 */
	public void addAction(Exce e) {
		this.vec.add(e);
		synchronized (vec){
			if (vec.size() > 0) {
				vec.notify();
			}
		}
	}

	public void run() {
		while (true) {
			synchronized (vec) {
				if (vec.size() <= 0) {
					try {
						// After waking, the loop rechecks the queue size before taking a job.
						vec.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}
			if (vec.size() > 0) {
				Exce exce = vec.elementAt(0);
				// The job runs before it is removed, so it stays at the head of the queue while
				// loading.
				exce.fire();
				vec.removeElementAt(0);
			}
		}
	}

	public class Exce {
		private String imageUrl = "";
		private Handler handler;

		public Exce(String url, Handler ha) {
			imageUrl = url;
			handler = ha;
			// Marks the URL as asked for; fire marks it failed when no picture can be had.
			hash.put(imageUrl, "have image");
		}

		public void fire() {
			// A later job for the same URL takes the picture that an earlier one loaded.
			SoftReference<Drawable> cached = imageCache.get(imageUrl);
			Drawable drawable = cached == null ? null : cached.get();
			if (drawable == null)
				drawable = loadImageFromUrl(imageUrl);
			// On failure nothing is sent and the URL is marked failed, so it is never requested
			// again.
			if (drawable == null) {
				hash.put(imageUrl, "no image");
			} else {
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}
	}

	public interface ImageCallback {

		public void imageLoaded(Drawable imageDrawable, String url);
	}

	/**
	 * Returns a drawable only from memory. Otherwise it returns null, and the image arrives later
	 * through imageCallback on the calling thread's Looper.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {

		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			} else {
				// Cleared reference: the URL is unmarked so it can be queued again.
				hash.remove(imageUrl);
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};

		// Each caller of a URL still loading gets a job of its own, so each gets the picture.
		if (!"no image".equals(hash.get(imageUrl)))
			addAction(new Exce(imageUrl, handler));

		return null;
	}

	/**
	 * The URL is used as an asset file name. Data shorter than two bytes yields null.
	 */
	public static Drawable loadImageFromUrl(String url) {
		Drawable dr = null;
		try {
			P.v("---" + url + "  ");
			byte[] imgd = T.copy(T.getAssetFile(con, url));
			if (imgd != null && imgd.length > 1) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(imgd, 0,
						imgd.length);
				dr = new BitmapDrawable(bitmap);
				imgd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dr;
	}

}
