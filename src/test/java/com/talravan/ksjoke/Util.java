package com.talravan.ksjoke;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.syseng.SysEng;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import stubserver.JokeServer;

/** Test helpers. */
public class Util {

	private static HttpServer server;

	/** The stand-in server's base URL; the server is started once, on a free port. */
	public static synchronized String base() throws Exception {
		if (server == null) {
			server = JokeServer.start(0, new File("stubs/server/data"));
		}
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** Gzips text, as the server sends it. */
	public static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/** Points the app at a server that answers every request with this text. */
	public static HttpServer serve(Context ctx, String text) throws Exception {
		HttpServer one = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		one.createContext("/", ex -> {
			byte[] body = gzip(text);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		one.start();
		SaveData.writePreferencesString(ctx, "webside", "http://localhost:" + one.getAddress().getPort() + "/");
		return one;
	}

	/** Points the app at the stand-in server. */
	public static void useServer(Context ctx) throws Exception {
		SaveData.writePreferencesString(ctx, "webside", base());
	}

	/** Runs the main looper, a little of the fake clock at a time, until done holds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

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
