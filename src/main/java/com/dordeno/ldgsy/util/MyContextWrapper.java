package com.dordeno.ldgsy.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Context for SQLiteOpenHelper that keeps its databases in the given directory (DBHelper gives the
 * external storage root) instead of the app's private databases folder.
 */
public class MyContextWrapper extends ContextWrapper {
	private String dirPath;

	public MyContextWrapper(Context base, String dirPath) {
		super(base);
		this.dirPath = dirPath;
	}

	@Override
	public File getDatabasePath(String name) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
	}
}
