/*
 * Copies a URL's body to a file path on a new thread in 8 KB reads. Each event goes back through a
 * Handler made in download(), so the listeners run on the caller's looper thread. Progress is
 * posted in steps of at least ten points, and only when the length is known. The result passed to
 * complete is the path.
 */
package com.talravan.ksjoke.net;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on its own thread. The listeners are called on the thread that called
 * download(): connect first, then the percent done, then complete, or error.
 */
public class DownloadManagerAsync {

	public interface OnDownloadCompleteListener {
		void onDownloadComplete(DownloadManagerAsync manager, Object result);
	}

	public interface OnDownloadUpdateListener {
		void onDownloadUpdate(DownloadManagerAsync manager, int percent);
	}

	public interface OnDownloadErrorListener {
		void onDownloadError(DownloadManagerAsync manager, Exception e);
	}

	public interface OnDownloadConnectListener {
		void onDownloadConnect(DownloadManagerAsync manager);
	}

	private OnDownloadCompleteListener complete;
	private OnDownloadUpdateListener update;
	private OnDownloadErrorListener error;
	private OnDownloadConnectListener connect;

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener l) { complete = l; }
	public void setOnDownloadUpdateListener(OnDownloadUpdateListener l) { update = l; }
	public void setOnDownloadErrorListener(OnDownloadErrorListener l) { error = l; }
	public void setOnDownloadConnectListener(OnDownloadConnectListener l) { connect = l; }

	public void download(final String url, final String path) {
		// Binds to the calling thread's Looper, so download() must be called on a thread that has
		// one, such as the UI thread.
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.connect();
					handler.post(new Runnable() {
						public void run() {
							// Listeners are called without null checks, so each one must be set
							// before download().
							connect.onDownloadConnect(DownloadManagerAsync.this);
						}
					});
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(path);
					byte[] buf = new byte[8192];
					int done = 0, percent = 0, n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						// For a 100000-byte file, 10240 bytes give 10 percent, which is posted;
						// the next post waits for 20. The long multiply keeps done times 100 from
						// overflowing int.
						if (length > 0 && done * 100L / length >= percent + 10) {
							percent = (int) (done * 100L / length);
							// Copied into a final variable so the posted Runnable reads this
							// step's value.
							final int p = percent;
							handler.post(new Runnable() {
								public void run() {
									update.onDownloadUpdate(DownloadManagerAsync.this, p);
								}
							});
						}
					}
					out.close();
					in.close();
					handler.post(new Runnable() {
						public void run() {
							complete.onDownloadComplete(DownloadManagerAsync.this, path);
						}
					});
				} catch (final Exception e) {
					// Any failure, whether in connecting, reading or writing, goes to the error
					// listener instead of complete.
					handler.post(new Runnable() {
						public void run() {
							error.onDownloadError(DownloadManagerAsync.this, e);
						}
					});
				}
			}
		}.start();
	}
}
