/*
 * Reads and writes string and boolean values in the private SharedPreferences file "config". Each
 * method takes the application context from BrarivikApplication and opens the preferences the
 * first time it is needed, caching both in static fields shared by all four methods. The first
 * call of any method therefore needs the application context to be available already. Writes use
 * apply(), which updates the in-memory values at once and saves to disk in the background without
 * reporting failure.
 */
package com.brarivik.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarivik.BrarivikApplication;

/**
 * SpUtils
 */
public class SpUtils {

    /**
     * Opened once from the cached context and then reused by every getter and setter.
     */
    private static SharedPreferences sp;
    private static Context context;

    public static String getString(String key, String defValue) {
        if (context == null) {
            context = BrarivikApplication.getContext();
        }
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (context == null) {
            context = BrarivikApplication.getContext();
        }
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (context == null) {
            context = BrarivikApplication.getContext();
        }
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (context == null) {
            context = BrarivikApplication.getContext();
        }
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, value).apply();
    }

}
