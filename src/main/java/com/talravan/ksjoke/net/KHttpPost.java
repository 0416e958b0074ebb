/*
 * Sends param as a UTF-8 form body with POST and returns the response stream, which the caller
 * must close.
 */
package com.talravan.ksjoke.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a form to the server and returns the answer's stream.
 */
public class KHttpPost {

	public static InputStream doPost(String url, String param) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// param must already be form-encoded, since it is written unchanged.
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(param.getBytes(StandardCharsets.UTF_8));
		out.close();
		// For status 400 and above, HttpURLConnection throws an IOException here instead of
		// returning a stream.
		return connection.getInputStream();
	}
}
