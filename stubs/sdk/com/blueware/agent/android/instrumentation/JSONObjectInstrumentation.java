/*
 * Stand-in for OneAPM's instrumentation wrapper (com.blueware.agent.android.instrumentation), which
 * no registry serves: it makes the wrapped call and returns its result, measuring nothing.
 */
package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {

	public static JSONObject init(String json) throws JSONException {
		return new JSONObject(json);
	}

	public static String toString(JSONObject object) {
		return object.toString();
	}
}
