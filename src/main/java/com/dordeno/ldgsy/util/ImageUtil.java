package com.dordeno.ldgsy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the crop/upload screen: a picture read at most maxSize on its longer side,
 * and a bitmap saved under external storage.
 */
public class ImageUtil {

	/**
	 * The picture at path, scaled so that its longer side is at most maxSize (smaller pictures
	 * keep their size); null when the file cannot be read or decoded.
	 */
	public static Bitmap getThumbUploadPath(String path, int maxSize) {
		if (path == null || !new File(path).canRead()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(options.outWidth, options.outHeight);
		// Decodes at the largest power-of-two reduction that still leaves at least maxSize.
		int sample = 1;
		while (longer / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSize) {
			return bitmap;
		}
		float scale = (float) maxSize / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * Saves bitmap as name.ext in dir under external storage (dir made when missing; ext "png"
	 * gives PNG, anything else JPEG) and returns the saved file's path.
	 */
	public static String saveImg(Bitmap bitmap, String name, String dir, String ext) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name + "." + ext);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress("png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
					100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
