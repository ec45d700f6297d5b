package com.dordeno.ldgsy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from local storage for the album grids: decoded off the main thread at about the
 * size they are shown, kept in a memory cache, and handed to the caller's callback on the main
 * thread.
 */
public class NativeImageLoader {

	private static NativeImageLoader mInstance;

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// An eighth of the heap, counted in kilobytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static synchronized NativeImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new NativeImageLoader();
		}
		return mInstance;
	}

	/**
	 * The cached picture at path, or null while it is being decoded for mPoint's size (0,0: full
	 * size); the decoded picture then goes to callback.
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack mCallBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		final int width = mPoint == null ? 0 : mPoint.x;
		final int height = mPoint == null ? 0 : mPoint.y;
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded = decodeThumbBitmapForFile(path, width, height);
				if (decoded != null) {
					mMemoryCache.put(path, decoded);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.onImageLoader(decoded, path);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (viewWidth > 0 && viewHeight > 0 && options.outWidth > 0 && options.outHeight > 0) {
			sample = Math.max(1, Math.min(options.outWidth / viewWidth, options.outHeight / viewHeight));
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Receives a picture decoded by loadNativeImage (null when it could not be read). */
	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
