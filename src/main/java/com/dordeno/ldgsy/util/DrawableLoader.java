package com.dordeno.ldgsy.util;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * The memory cache of the pictures inside HTML text (MyImageGetter), kept in DrawableCache's map by
 * the picture's cache file path. The GC may drop a picture; it is then read from the file again.
 */
public class DrawableLoader {

	private static DrawableLoader instance;

	public static synchronized DrawableLoader getInstance() {
		if (instance == null) {
			instance = new DrawableLoader();
		}
		return instance;
	}

	/** The cached picture, or null. */
	public MyImageGetter.URLDrawable getBitmapFromMemoryCache(String key) {
		Map<String, SoftReference<MyImageGetter.URLDrawable>> cache = DrawableCache.getImageCache();
		synchronized (cache) {
			SoftReference<MyImageGetter.URLDrawable> ref = cache.get(key);
			return ref == null ? null : ref.get();
		}
	}

	public void addBitmapToMemoryCache(String key, MyImageGetter.URLDrawable drawable) {
		Map<String, SoftReference<MyImageGetter.URLDrawable>> cache = DrawableCache.getImageCache();
		synchronized (cache) {
			cache.put(key, new SoftReference<MyImageGetter.URLDrawable>(drawable));
		}
	}
}
