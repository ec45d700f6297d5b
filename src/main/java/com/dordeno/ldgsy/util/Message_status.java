/*
 * Five distinct int codes, 1 to 5, used as message identifiers that differ by value.
 */
package com.dordeno.ldgsy.util;

public class Message_status {
	public static final int BITMAP_CREATE_FINISH = 1;
	public static final int REGISTER_FAIL = 2;
	public static final int SING_SUCCEED = 3;
	public static final int HAS_SING = 4;
	public static final int REGISTER_SUCCESS = 5;
	
}
