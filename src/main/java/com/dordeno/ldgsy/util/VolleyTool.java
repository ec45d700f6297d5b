package com.dordeno.ldgsy.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's one Volley request queue (tools.VolleyTool hands out this same one).
 */
public class VolleyTool {

	private static VolleyTool instance;
	private RequestQueue mRequestQueue;

	private VolleyTool(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack() {
			@Override
			protected HttpURLConnection createConnection(URL url) throws IOException {
				return super.createConnection(new URL(escape(url.toString())));
			}
		});
	}

	public static synchronized VolleyTool getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyTool(context);
		}
		return instance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Callers append values to URLs unencoded (a signature, a phone number). Android's own
	 * HttpURLConnection sends the characters a URL cannot carry raw (spaces, non-ASCII) percent-encoded
	 * as UTF-8; this does the same, so the request goes out as it does on a device.
	 */
	private static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			if (b > ' ' && b < 0x7f) {
				sb.append((char) b);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
