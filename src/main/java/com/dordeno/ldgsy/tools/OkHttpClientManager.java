/*
 * Wraps one OkHttpClient for two jobs: decoding a downloaded image into an ImageView, and posting
 * a file with form fields as multipart. OkHttp calls back on a worker thread, so every view change
 * and every ResultCallback call is posted through a handler on the main looper. Both delegates are
 * reached through the shared instance made on first use.
 */
package com.dordeno.ldgsy.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * OkHttp helpers: show a network image in an ImageView, and upload a file as a multipart form.
 * Callbacks and image updates run on the main thread.
 */
public class OkHttpClientManager {

	private static OkHttpClientManager mInstance;
	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private final DisplayImageDelegate mDisplayImageDelegate = new DisplayImageDelegate();
	private final UploadDelegate mUploadDelegate = new UploadDelegate();

	/**
	 * synchronized so two threads asking at once cannot each create an instance with its own
	 * client.
	 */
	private static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public static DisplayImageDelegate getDisplayImageDelegate() {
		return getInstance().mDisplayImageDelegate;
	}

	public static UploadDelegate getUploadDelegate() {
		return getInstance().mUploadDelegate;
	}

	/** A form field sent beside the file. */
	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	public class DisplayImageDelegate {
		/** Loads url into view; errorResId is shown when it cannot be loaded. */
		public void displayImage(final ImageView view, String url, final int errorResId, Object tag) {
			final Request request;
			// The builder throws a runtime exception for a URL it cannot parse; the error picture
			// is then set at once, on the calling thread.
			try {
				request = new Request.Builder().url(url).tag(tag).build();
			} catch (RuntimeException e) {
				view.setImageResource(errorResId);
				return;
			}
			mOkHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					showError();
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// A non-2xx answer and bytes that do not decode as an image both leave bitmap
					// null and end in the error picture.
					final Bitmap bitmap = response.isSuccessful()
							? BitmapFactory.decodeStream(response.body().byteStream()) : null;
					// Closed on the success, failure and undecodable paths alike, so the
					// connection is released.
					response.body().close();
					if (bitmap == null) {
						showError();
						return;
					}
					// Decoding happens on the worker thread; only setting the bitmap on the view
					// runs on the main thread.
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}

				private void showError() {
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							view.setImageResource(errorResId);
						}
					});
				}
			});
		}
	}

	public class UploadDelegate {
		/** POSTs file under fileKey and params as a multipart form; the answer body goes to callback. */
		public void postAsyn(String url, String fileKey, File file, Param[] params,
				final ResultCallback<String> callback, Object tag) {
			// FORM gives multipart/form-data; plain fields go in first, then the file part named
			// fileKey, with the file's own name as its filename.
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			if (params != null) {
				for (Param p : params) {
					builder.addFormDataPart(p.key, p.value);
				}
			}
			builder.addFormDataPart(fileKey, file.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file));
			final Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
			mOkHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Request request, final IOException e) {
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(request, e);
						}
					});
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// The body is read here on the worker thread whatever the status code, so a
					// non-2xx answer also reaches onResponse as text.
					final String body = response.body().string();
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body);
						}
					});
				}
			});
		}
	}
}
