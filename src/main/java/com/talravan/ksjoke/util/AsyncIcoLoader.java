/*
 * Loads icon drawables by URL from three sources in turn: a soft-reference memory cache, a copy on
 * external storage under filePath, then a background download. loadDrawable returns a drawable at
 * once when the cache or the disk has it. Otherwise it returns null and, if the network is up,
 * starts a thread that calls loadImageFromUrl. That method stores the image on storage and in the
 * cache and posts it to a Handler that runs the callback.
 */
package com.talravan.ksjoke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.talravan.ksjoke.Interface.ImageCallback;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现异步加载UI图片, 异步加载完毕以回调的形式来改变UI  
 */
public class AsyncIcoLoader {

	private static AsyncIcoLoader m_object = new AsyncIcoLoader();
	private Context m_ctx;
	private Map<String, SoftReference<Drawable>> imageCache =
			Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	
	private static final String filePath = "/km530/joke50/logo/";
	
	private AsyncIcoLoader(){}
	
	/**
	 * There is one shared instance, and each call replaces its context, so the latest caller's
	 * context is used for all later loads.
	 */
	public static AsyncIcoLoader GetObject(Context ctx){
		m_object.m_ctx = ctx; 
		return m_object;
	}
	
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		
		if(!T.checkSDCard())
		{
			return null;
		}
		
		if (imageCache.containsKey(imageUrl)) {

			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			
			if(softReference==null)
				return null;
				
			Drawable drawable = softReference.get();
			
			if (drawable != null) {
				return drawable;
			}else
			{
				// The drawable was reclaimed, so the entry is dropped and the image is looked up
				// again on disk and then the network.
				imageCache.remove(imageUrl);
			}
		}
		
		Drawable img = KCommand.ReadSDImageFile(m_ctx, imageUrl, filePath);
		
		if(img != null)
		{
			imageCache.put(imageUrl, new SoftReference<Drawable>(img));
		}
		else
		{
			if(!KCommand.isNetConnectNoMsg(m_ctx))
			{
				return null;
			}
			
			if(!T.checkSDCard())
			{
				return null;
			}
			
			// Created with no Looper argument, it binds to the calling thread's Looper. The
			// callback therefore runs on that thread, which must have a Looper.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					if(message.obj != null)
						callback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			
			new Thread() {
				
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					if (drawable != null) {
						handler.sendMessage(handler.obtainMessage(0, drawable));
					} 
				}

			}.start();
		}
		
		return img;
	}

	protected Drawable loadImageFromUrl(String imageUrl) {
		
		Drawable drawable = null;
		
		try {
			InputStream imageStream = new URL(imageUrl).openStream();
			Bitmap bm = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			KCommand.WriteSDImageFile(m_ctx, imageUrl, filePath, bm);
			
			drawable = T.bitmap2drawable(bm);
			
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
			return drawable;
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return drawable;
	}

}
