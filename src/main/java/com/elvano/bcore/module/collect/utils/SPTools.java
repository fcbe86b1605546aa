/*
 * Thin SharedPreferences wrappers: writes go only to the collect file, reads can name any file,
 * and each call fetches the preferences anew.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.Context;

/**
 * The collect module's preferences ("collect_sp_name"), and reads of other preference files by
 * name. Missing values read as "" and 0.
 */
public class SPTools {
    private static final String SP_NAME = "collect_sp_name";

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background; a read right after still sees the value in
        // memory.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, SP_NAME, key);
    }

    public static String getString(Context context, String spName, String key) {
        // A file or key that does not exist reads as "".
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static long getLong(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
