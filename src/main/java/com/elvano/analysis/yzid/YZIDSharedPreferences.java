/*
 * Reads and writes strings in one private preferences file. getString gives defValue when the key
 * is absent. saveString uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.elvano.analysis.yzid;

import android.content.Context;

/**
 * The yzid's preferences, "yzid_sp_name": "elvano_id" (the id) and "yzid" (its JSON).
 */
public class YZIDSharedPreferences {
    private static final String SP_NAME = "yzid_sp_name";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
