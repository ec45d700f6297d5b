/*
 * Stand-in for OneAPM's instrumentation wrapper (com.blueware.agent.android.instrumentation), which
 * no registry serves: it makes the wrapped call and returns its result, measuring nothing.
 */
package com.blueware.agent.android.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonInstrumentation {

	public static <T> T fromJson(Gson gson, String json, Type type) {
		return gson.fromJson(json, type);
	}
}
