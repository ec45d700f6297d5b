/*
 * Stand-in for OneAPM's instrumentation wrapper (com.blueware.agent.android.instrumentation), which
 * no registry serves: it makes the wrapped call and returns its result, measuring nothing.
 */
package com.blueware.agent.android.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class HttpInstrumentation {

	public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
		return client.execute(request);
	}
}
