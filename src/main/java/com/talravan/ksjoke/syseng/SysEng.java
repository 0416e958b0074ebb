/*
 * Lazily creates one process-wide instance whose Handler is bound to a started HandlerThread's
 * Looper. Every posted event therefore runs on that one thread, in order of due time.
 */
package com.talravan.ksjoke.syseng;

import android.os.Handler;
import android.os.HandlerThread;

import com.talravan.ksjoke.struct.AbsEvent;

/**
 * Runs queued events one after another on a single background thread that has a Looper.
 */
public class SysEng {

	private static SysEng m_object = null;
	private Handler handler;

	private SysEng() {
		HandlerThread thread = new HandlerThread("SysEng");
		// The thread must be started first, because getLooper gives a Looper only for a live
		// thread.
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static synchronized SysEng getInstance() {
		if (m_object == null) {
			m_object = new SysEng();
		}
		return m_object;
	}

	public void addEvent(AbsEvent event) {
		addDelayEvent(event, 0);
	}

	public void addDelayEvent(final AbsEvent event, long delay) {
		handler.postDelayed(new Runnable() {
			public void run() {
				event.ok();
			}
		}, delay);
	}
}
