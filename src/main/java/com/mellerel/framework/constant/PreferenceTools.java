/*
 * Reads and writes typed values in one preferences file. Every call looks the file up by name, so
 * callers need only a Context.
 */
package com.mellerel.framework.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform's values kept on the device (the user's consent "isRead", the policy version and
 * "hasNewPA", the time of the last policy request), in one preferences file.
 */
public class PreferenceTools {
    private static final String NAME = "mellerel_platform";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** False when the key is not set. */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** -1 when the key is not set. */
    public static int getInt(Context context, String key) {
        // A stored -1 cannot be told apart from a key that was never set.
        return prefs(context).getInt(key, -1);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** -1 when the key is not set. */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, -1);
    }
}
