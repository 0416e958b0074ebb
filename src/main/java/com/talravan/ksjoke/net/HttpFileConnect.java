/*
 * Downloads the text at a URL and saves it with KCommand.KWriteString under the given file name.
 * It returns false and keeps the exception message for getLastError when the URL is malformed or
 * any step fails.
 */
package com.talravan.ksjoke.net;

import android.content.Context;

import com.talravan.ksjoke.util.KCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFileConnect  {

	private String errorMsg = "";
	public String getLastError() { return this.errorMsg; }
	public HttpFileConnect() {}

	public boolean parseFileByUrl(Context context, String url_path, String FileName) {
	
		URL url = null;
		
		try {
			url = new URL(url_path);
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
			errorMsg = e.getMessage();
			return false;
		}

		try {
			
			InputStream in = url.openStream();
			String htmlcontent = KCommand.GZipStreamToString(in, 0);
			
			// The text is re-encoded with the platform default charset before being handed on as a
			// stream.
			InputStream isw = new ByteArrayInputStream(htmlcontent.getBytes());
			
			KCommand.KWriteString(context, isw, FileName);

			
			return true;
			
		} catch (Exception e) {
			 e.printStackTrace();
			 errorMsg = e.getMessage();
		}
		return false;
			
	}
	
}
