/*
 * Fetches the update record on a background thread, then moves to the main thread to compare
 * versions and either post a message or show the dialog. The background half parses the JSON and
 * the main-thread half reacts to it, so toasts, dialogs and handler messages all come from the
 * main thread. The flag field is the only state shared with outside readers; the dialog's buttons
 * set and clear it.
 */
package com.dordeno.ldgsy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the backend for a newer app version. Its answers reach the caller's handler: message 1
 * when there is nothing to update (or, for the check at start, no answer or a declined optional
 * update), message 9 when the user refuses a forced update. While the update dialog is up,
 * getFlag() is true.
 */
public class UpdateManager {

	private final Activity activity;
	private final Handler handler;
	/** True for the check at start, false for the one the user asks for. */
	private final boolean isAuto;
	/**
	 * Written on the main thread by the dialog; volatile so that a getFlag() call from another
	 * thread sees the latest value.
	 */
	private volatile boolean flag;

	public UpdateManager(Activity activity, Handler handler) {
		this(activity, handler, true);
	}

	public UpdateManager(Activity activity, Handler handler, boolean isAuto) {
		this.activity = activity;
		this.handler = handler;
		this.isAuto = isAuto;
	}

	public boolean getFlag() {
		return flag;
	}

	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject content = null;
				try {
					// A network failure, a JSON failure or a status other than 1 all leave content
					// null, which onAnswer reads as no answer.
					JSONObject answer = new JSONObject(fetch(API_ADDRESS.APP_UPDATE));
					if (answer.getInt("status") == 1) {
						content = answer.getJSONObject("content");
					}
				} catch (Exception e) {
					Log.w("UpdateManager", "update check failed", e);
				}
				final JSONObject newest = content;
				// Toasts and dialogs need the main thread, so the answer is handed over before
				// anything is shown.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onAnswer(newest);
					}
				});
			}
		}).start();
	}

	private void onAnswer(JSONObject newest) {
		// A failed check the user asked for only gets a toast and sends no message; a failed check
		// at start falls through to message 1.
		if (newest == null && !isAuto) {
			Toast.makeText(activity, "检测更新失败，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if (newest == null || !isNewer(newest.optString("version"), currentVersion())) {
			handler.sendEmptyMessage(1);
			return;
		}
		// Only a force value of exactly 1 forces; a missing field gives optInt 0, so the update
		// stays optional.
		showUpdateDialog(newest.optString("version"), newest.optString("desc"), newest.optString("url"),
				newest.optInt("force") == 1);
	}

	private void showUpdateDialog(String version, String desc, final String url, final boolean force) {
		flag = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("发现新版本 " + version);
		builder.setMessage(desc);
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		builder.setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				flag = false;
				// For an optional update from a check the user asked for, declining sends nothing,
				// because the user is already in the app.
				if (force || isAuto) {
					handler.sendEmptyMessage(force ? 9 : 1);
				}
			}
		});
		builder.create().show();
	}

	private String currentVersion() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// With "0" as the current version, any listed version with a positive number counts as
			// newer.
			return "0";
		}
	}

	/** Compares dotted version names number by number. */
	static boolean isNewer(String newest, String current) {
		String[] a = newest.split("\\.");
		String[] b = current.split("\\.");
		// Missing parts count as 0 and so do parts that are not numbers: "1.10" against "1.9" is
		// newer (10 > 9), while "2.0" against "2" is equal and gives false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String fetch(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		// A connect or read taking more than 5 seconds throws, and checkUpdate catches it as a
		// failed check.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
