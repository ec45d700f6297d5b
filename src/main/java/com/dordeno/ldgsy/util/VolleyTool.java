/*
 * Lazily builds one Volley queue, on the application context so that the shared queue keeps no
 * activity alive.
 */
package com.dordeno.ldgsy.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue (tools.VolleyTool hands out this same one).
 */
public class VolleyTool {

	private static VolleyTool instance;
	private RequestQueue mRequestQueue;

	private VolleyTool(Context context) {
		// Later getInstance calls ignore their context and return the first queue.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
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
}
