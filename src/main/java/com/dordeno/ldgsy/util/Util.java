package com.dordeno.ldgsy.util;

import android.os.Environment;

/**
 * Path helpers for pictures: where external storage is, and a picture's file name.
 */
public class Util {

	private static Util instance;

	public static synchronized Util getInstance() {
		if (instance == null) {
			instance = new Util();
		}
		return instance;
	}

	/** The external storage's root directory, e.g. "/storage/emulated/0". */
	public String getExtPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The file name at the end of a path: "/a/b/1.jpg" gives "1.jpg". */
	public String getImageName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
