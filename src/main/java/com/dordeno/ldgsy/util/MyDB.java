/*
 * Constants for a database file name and schema version, and the scheme and authority strings used
 * to build content URIs.
 */
package com.dordeno.ldgsy.util;

public class MyDB {
	// 给具体的数据库起个名子
	public static final String DATABASE_NAME = "ld_gsy.db";
	// 数据库版本号
	public static final int DATABASE_VERSION = 1;
	public static final String SCHEME = "content://";
	public static final String AUTHORITY = "com.dordeno.gsyzd";
}
