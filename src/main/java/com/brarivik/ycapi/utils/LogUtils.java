/*
 * Debug logging helpers that write under the tag "tag" only while the public static flag is true.
 */
package com.brarivik.ycapi.utils;

import android.util.Log;

public class LogUtils {
    public static boolean flag = true;

    public static void d(String s) {
        if (flag) {
            Log.d("tag", s);
        }
    }

    public static void d(int s) {
        if (flag) {
            Log.d("tag", String.valueOf(s));
        }
    }

    /**
     * Writes every byte twice, first as a char and then as its signed decimal value, with no
     * separator, so {65, 66} logs "AB6566". A null array throws when the flag is on.
     */
    public static void d(byte[] data) {
        if (flag) {
            StringBuilder bder = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                bder.append((char) data[i]);
            }
            for (int i = 0; i < data.length; i++) {
                bder.append(data[i]);
            }
            Log.d("tag", bder.toString());
        }
    }

    public static void d(boolean s) {
        if (flag) {
            Log.d("tag", String.valueOf(s));
        }
    }
}
