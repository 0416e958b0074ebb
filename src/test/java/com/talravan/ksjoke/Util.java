package com.talravan.ksjoke;

import static org.junit.Assert.assertTrue;

import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.syseng.SysEng;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helpers. */
public class Util {

	/** Waits until SysEng has run every event queued before this call. */
	public static void drainSysEng() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		SysEng.getInstance().addEvent(new AbsEvent(null) {
			public void ok() {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}
}
