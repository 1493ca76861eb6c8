package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fires an HTTP GET for the game on a background thread; the answer is only logged.
 */
public class DoNetRequest {
	private static final String TAG = "DoNetRequest";
	public static void init(Context context) {
	}

	public static void DoGetRequest(final String strUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
					// Ten seconds each for connecting and reading, so a dead server ends the
					// thread instead of holding it.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int code = conn.getResponseCode();
					// Codes of 400 and above read the error stream, which may be null.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						// The body is read to its end and discarded.
						while (in.read() != -1) {
						}
						in.close();
					}
					conn.disconnect();
					Log.d(TAG, "GET " + strUrl + " -> " + code);
				} catch (Exception e) {
					Log.e(TAG, "GET " + strUrl + " failed: " + e);
				}
			}
		}).start();
	}
}
