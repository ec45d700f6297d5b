/*
 * Each print overload has an empty body, so calls log nothing.
 */
package com.dordeno.ldgsy.util;

public class LogUtil {

    public static void print(Object msg) {
    }

    public static void print(int msg) {
    }

    public static void print(String msg) {
    }
}
