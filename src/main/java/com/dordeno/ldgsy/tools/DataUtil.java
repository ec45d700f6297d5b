package com.dordeno.ldgsy.tools;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dordeno.ldgsy.util.VolleyTool;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches a JSON answer on the app's request queue and posts the JSONObject to EventBus under the
 * given tag, on the main thread. A failed request or an answer that is not a JSON object posts
 * nothing.
 */
public class DataUtil {

	private static final String TAG = "DataUtil";

	public static void getData(Activity activity, String url, String tag) {
		send(activity, Request.Method.GET, url, null, tag);
	}

	/** GET with the parameters appended to the URL's query string. */
	public static void getData(Activity activity, String url, Map<String, String> params, String tag) {
		StringBuilder sb = new StringBuilder(url);
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.indexOf("?") < 0 ? '?' : '&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		send(activity, Request.Method.GET, sb.toString(), null, tag);
	}

	/** POST with the parameters as a form body. */
	public static void postData(Activity activity, String url, Map<String, String> params, String tag) {
		send(activity, Request.Method.POST, url, params, tag);
	}

	private static void send(Activity activity, int method, String url, Map<String, String> params,
			final String tag) {
		JsonObjectRequest request = new JsonObjectRequest(method, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						EventBus.getDefault().post(response, tag);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.w(TAG, tag + ": " + error);
					}
				}, params);
		VolleyTool.getInstance(activity).getmRequestQueue().add(request);
	}
}
