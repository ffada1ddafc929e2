/*
 * Wraps android.util.Log with the fixed tag "tag"; nothing is written while the public static flag
 * is false, and flag starts true and can be changed at runtime by any caller.
 */
package com.brarivik.util;

import android.util.Log;

/**
 * LogUtils
 */
public class LogUtils {

    public static boolean flag = true;

    public static void e(String msg, Throwable tr) {
        if (flag) {
            Log.e("tag", msg, tr);
        }
    }

    public static void d(String msg) {
        if (flag) {
            Log.d("tag", msg);
        }
    }

    public static void d(int msg) {
        if (flag) {
            Log.d("tag", String.valueOf(msg));
        }
    }

}
