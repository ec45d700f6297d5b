/*
 * Shows Toast messages through three static overloads: text with LENGTH_SHORT, text with a
 * caller-chosen duration, or a string resource id with LENGTH_SHORT.
 */
package com.dordeno.ldgsy.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理工具类
 */

public class ToastUtil {

    // Toast
    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String info, int time) {
        Toast.makeText(context, info, time).show();
    }

    public static void show(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
