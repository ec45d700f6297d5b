package com.dordeno.ldgsy.bean;

/**
 * The mark of the current site. One value for the whole app: the instance setter writes the
 * static field that the static getter reads.
 */
public class SiteMark {
	private static String siteMark;

	public static String getSiteMark() {
		return siteMark;
	}

	public void setSiteMark(String siteMark) {
		SiteMark.siteMark = siteMark;
	}
}
