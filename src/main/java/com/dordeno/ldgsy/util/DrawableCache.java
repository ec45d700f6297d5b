/*
 * Holds one process-wide map from string keys to soft references of URLDrawable, created on the
 * first getImageCache call and returned to every later caller.
 */
package com.dordeno.ldgsy.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class DrawableCache {
	private static Map<String, SoftReference<MyImageGetter.URLDrawable>> imageCache;

	public static Map<String, SoftReference<MyImageGetter.URLDrawable>> getImageCache() {

		if (imageCache == null) {
			imageCache = new HashMap<String, SoftReference<MyImageGetter.URLDrawable>>();

		}
		return imageCache;

	}
}
