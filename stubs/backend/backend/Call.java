package backend;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as an operation sees it: the parameters merged from the query string and the body
 * (the body wins), and the files of a multipart body.
 */
public class Call {

	/** A file part of a multipart body. */
	public static class Upload {
		public final String filename;
		public final String contentType;
		public final byte[] data;

		Upload(String filename, String contentType, byte[] data) {
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final Backend backend;
	public final String method;
	public final String path;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	Call(Backend backend, String method, String path) {
		this.backend = backend;
		this.method = method;
		this.path = path;
	}

	public Map<String, String> params() {
		return Collections.unmodifiableMap(params);
	}

	/** The parameter's value, or null when it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String fallback) {
		String v = params.get(name);
		return v == null ? fallback : v;
	}

	/** The parameter as an int; fallback when absent, empty or not a number. */
	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** The parameter, or a status answer (Backend.BAD_PARAMS) when it is missing or empty. */
	public String require(String name) throws Backend.Status {
		String v = params.get(name);
		if (v == null || v.length() == 0) {
			throw new Backend.Status(Backend.BAD_PARAMS, "缺少参数 " + name);
		}
		return v;
	}

	public Upload file(String name) {
		return files.get(name);
	}

	public String mod() {
		return param("mod", "");
	}

	public String act() {
		return param("act", "");
	}

	public String sitemark() {
		return param("sitemark", "");
	}

	/** The site this call names by sitemark, or null. */
	public JSONObject site() {
		return backend.site(sitemark());
	}

	/** The user whose token the call carries as "auth", or null when it carries none or a bad one. */
	public JSONObject user() {
		return backend.userForToken(param("auth"));
	}

	/** The signed-in user; a call without a valid token is answered with status 50. */
	public JSONObject requireUser() throws Backend.Status {
		JSONObject user = user();
		if (user == null) {
			throw new Backend.Status(Backend.NOT_LOGGED_IN, "请先登录");
		}
		return user;
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
	}
}
