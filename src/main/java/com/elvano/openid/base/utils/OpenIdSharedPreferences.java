/*
 * Static helpers that read and write one string in a named, app-private preference file, so the
 * device ids outlive the process.
 */
package com.elvano.openid.base.utils;

import android.content.Context;

/**
 * Named preference files for the device ids.
 */
public class OpenIdSharedPreferences {

    /** The stored value, "" when there is none. */
    public static String getSaveString(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void createSaveString(Context context, String spName, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getSaveString already sees the new value.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
