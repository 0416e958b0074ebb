/*
 * Loads images by URL from three sources in turn: a soft-reference memory cache, a PNG copy on
 * external storage under km530/joke50/image, and a background download. loadDrawable returns a
 * drawable at once on a cache or file hit. Otherwise it returns null and starts a thread that
 * calls loadImageFromUrl, which saves the bitmap with WriteImageFile, caches it and posts it to a
 * Handler that runs the callback. Files are named by URL2FileName, so the file for a URL is the
 * part after its last slash.
 */
package com.talravan.ksjoke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talravan.ksjoke.Interface.ImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现异步加载UI图片, 异步加载完毕以回调的形式来改变UI  
 */
public class AsyncImageLoader {

	private static AsyncImageLoader m_object = new AsyncImageLoader();
	private Context m_ctx;
	private Map<String, SoftReference<Drawable>> imageCache = 
			Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	
	private AsyncImageLoader(){}
	
	/**
	 * A shared singleton whose context is replaced on every call.
	 */
	public static AsyncImageLoader GetObject(Context ctx){
		m_object.m_ctx = ctx; 
		return m_object;
	}
	
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		
		// Without a usable card the method returns null, even for an image already held in memory.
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
				imageCache.remove(imageUrl);
			}
		}
			
		Drawable img = ReadImageFile(m_ctx, imageUrl);
			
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
				
			// Binds to the Looper of the thread calling loadDrawable, and the callback runs on
			// that thread.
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
					}else
					{
						// Stores a reference to null as a marker. The next loadDrawable finds its
						// referent null, removes the entry and tries disk and network again.
						imageCache.put(imageUrl, new SoftReference<Drawable>(null));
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
			WriteImageFile(m_ctx, imageUrl, bm);
			
			drawable = T.bitmap2drawable(bm);
			
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
			return drawable;
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return drawable;
	}
	
	private Drawable ReadImageFile(Context context, String url) {
		
		if(!T.checkSDCard()) {
			
			return null;
		}
		
		String sdroot = Environment.getExternalStorageDirectory()
				                   .getAbsolutePath();
		
		String path = sdroot + "/km530/joke50/image/";
	    String szFileName =	URL2FileName(url);
			
		try {
			
			// Creates the folder if it is absent. createFromPath is used only when the file
			// already exists, and if reading throws, the file is deleted.
			new File(path).mkdirs();
			path += szFileName;
			 				
			File file = new File(path);
			
			if(file.exists())
			{
				return Drawable.createFromPath(path);
			}
			
		} catch(Exception e) {

			e.printStackTrace();
			
			File file = new File(path);
			file.delete();
		}
				
		return null;
	}
	
	private boolean WriteImageFile(Context context, String url, Bitmap bitmap) {
		
		if(!T.checkSDCard()) {
			
			return false;
		}
		
		String sdroot = Environment.getExternalStorageDirectory()
				                   .getAbsolutePath();
		
		String path = sdroot + "/km530/joke50/image/";
	    String szFileName =	URL2FileName(url);
			
		try {
			
			new File(path).mkdirs();
			path += szFileName;
			 				
			File file = new File(path);
			
			// Any earlier copy is replaced. If writing fails, the catch deletes the partial file
			// and returns false.
			if(file.exists())
				file.delete();
						
			file.createNewFile();
			//write to file
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					        out);
			out.close();
			
		} catch(Exception e) {

			e.printStackTrace();
			
			File file = new File(path);
			file.delete();
			
			return false;
		}
				
		return true;
	}

	public String URL2FileName(String url) {
		
		// split drops trailing empty strings, so a URL ending in "/a/pic.png" gives "pic.png" and
		// one ending in "/a/b/" gives "b". URLs with the same last segment share one file.
		String[] urlData = url.split("/");
		return urlData[urlData.length - 1];
	}

}
