package com.brarivik.ycapi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarivik.ycapi.BrarivikClient;

/**
 * Every value lives in the private "config" preferences file. The application is fetched from
 * BrarivikClient on first use, so it must be available by then. The context and preferences are then
 * cached for all methods.
 */
public class SpUtils {

    private static Context context;
    private static SharedPreferences sp;

    // 读取string
    public static String getString(String key, String def) {
        if (context == null) {
            context = BrarivikClient.getInstance().getApplication();
        }
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getString(key, def);
    }

    // 存储string
    public static void putString(String key, String val) {
        if (context == null) {
            context = BrarivikClient.getInstance().getApplication();
        }
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // later getString sees the new value immediately.
        sp.edit().putString(key, val).apply();
    }

    // 读取boolean
    public static boolean getBoolean(String key, boolean def) {
        if (context == null) {
            context = BrarivikClient.getInstance().getApplication();
        }
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, def);
    }

    // 存储boolean
    public static void putBoolean(String key, boolean val) {
        if (context == null) {
            context = BrarivikClient.getInstance().getApplication();
        }
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, val).apply();
    }


}
