/*
 * Shows short toasts on the application context, taken from BrarivikApplication on first use and
 * cached in a static field; the int overload shows the number as text rather than looking up a
 * string resource.
 */
package com.brarivik.util;

import android.content.Context;
import android.widget.Toast;

import com.brarivik.BrarivikApplication;

/**
 * ToastUtils
 */
public class ToastUtils {

    private static Context context;

    public static void show(String msg) {
        if (context == null) {
            context = BrarivikApplication.getContext();
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int str) {
        if (context == null) {
            context = BrarivikApplication.getContext();
        }
        Toast.makeText(context, String.valueOf(str), Toast.LENGTH_SHORT).show();
    }

}
