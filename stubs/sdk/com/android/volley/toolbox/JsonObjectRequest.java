/*
 * Stand-in for the patched Volley JsonObjectRequest the app was built with (no registry serves it):
 * the served Volley 1.0.10 class plus a constructor taking a Map of parameters, which a POST sends
 * as an application/x-www-form-urlencoded body. Compiled into the app's classes, so it comes
 * before the Volley jar's class of the same name on the class path. Its URL's spaces and non-ASCII characters
 * are sent percent-encoded in UTF-8, as Android's HttpURLConnection sends them (the JDK's, which
 * Volley uses here, sends them raw and servers refuse the request).
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class JsonObjectRequest extends JsonRequest<JSONObject> {

	private final Map<String, String> mParams;

	public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		this(method, url, jsonRequest, listener, errorListener, null);
	}

	public JsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
	}

	public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener, Map<String, String> params) {
		super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
		mParams = params;
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			try {
				out.append(c == ' ' ? "%20" : c < 0x80 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return out.toString();
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public String getBodyContentType() {
		if (mParams != null) {
			return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
		}
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() {
		if (mParams == null) {
			return super.getBody();
		}
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), getParamsEncoding())).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), getParamsEncoding()));
			}
			return body.toString().getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
