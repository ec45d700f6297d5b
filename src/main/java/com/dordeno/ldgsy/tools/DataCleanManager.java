/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * the external one too; both walks go file by file through every subdirectory.
 */
package com.dordeno.ldgsy.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its size (internal and external cache directories) and clearing it.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long size = sizeOf(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += sizeOf(context.getExternalCacheDir());
		}
		return formatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a directory it cannot read, so such a directory counts as 0
		// bytes.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			size += sizeOf(children[i]);
		}
		return size;
	}

	/**
	 * Deletes everything beneath dir but leaves dir itself; each child is emptied before its own
	 * delete, because a directory must be empty to be removed.
	 */
	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteContents(children[i]);
			children[i].delete();
		}
	}

	private static String formatSize(long bytes) {
		// 1536 bytes gives "1.5KB"; 3145728 bytes is 3072 KB, so it moves on and gives "3.0MB".
		double kb = bytes / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.1fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format(Locale.US, "%.1fMB", mb);
		}
		return String.format(Locale.US, "%.1fGB", mb / 1024);
	}
}
