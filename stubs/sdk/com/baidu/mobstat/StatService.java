/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService), which no registry serves:
 * it keeps the page starts and ends the app reports, in memory, instead of sending them to Baidu.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {

	/** "start:name" and "end:name" entries, in the order the app reported them. */
	public static final List<String> pages = new ArrayList<String>();
	private static boolean on;

	public static void setAppChannel(Context context, String channel, boolean withCache) {
	}

	public static void setOn(Context context, int exceptionMode) {
		on = true;
	}

	public static void onPageStart(Context context, String name) {
		if (on) {
			pages.add("start:" + name);
		}
	}

	public static void onPageEnd(Context context, String name) {
		if (on) {
			pages.add("end:" + name);
		}
	}
}
