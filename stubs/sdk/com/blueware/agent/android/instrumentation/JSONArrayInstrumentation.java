/*
 * Stand-in for OneAPM's instrumentation wrapper (com.blueware.agent.android.instrumentation), which
 * no registry serves: it makes the wrapped call and returns its result, measuring nothing.
 */
package com.blueware.agent.android.instrumentation;

import org.json.JSONArray;

public class JSONArrayInstrumentation {

	public static String toString(JSONArray array) {
		return array.toString();
	}
}
