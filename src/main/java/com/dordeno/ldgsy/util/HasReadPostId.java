/*
 * Remembers in a static list, for the life of the process, each distinct id passed to addTid so
 * isContainsTid can report it later.
 */
package com.dordeno.ldgsy.util;

import java.util.ArrayList;
import java.util.List;

public class HasReadPostId {
	private static List<String> tIdList = new ArrayList<String>();

	public static String addTid(String tid) {
		if (!tIdList.contains(tid)) {
			tIdList.add(tid);
		}
		return tid;
	}

	public static boolean isContainsTid(String tid) {
		return tIdList.contains(tid);
	}
}
