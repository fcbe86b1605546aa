/*
 * Wraps android.util.Log under the tag "BCore". Every method checks the static open flag first, so
 * while logging is off, messages are dropped rather than kept, and each call costs one boolean
 * read.
 */
package com.elvano.bcore.base;

import android.util.Log;

/**
 * The SDK's log. Nothing is written until MelleRel.openLog(true) switches it on.
 */
public class BCoreLog {
    private static final String TAG = "BCore";
    private static boolean open = false;

    public static void setOpen(boolean isOpen) {
        open = isOpen;
    }

    public static boolean isOpen() {
        return open;
    }

    public static void d(String msg) {
        if (open) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (open) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (open) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (open) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg, Throwable tr) {
        if (open) {
            Log.w(TAG, String.valueOf(msg), tr);
        }
    }

    public static void e(String msg) {
        if (open) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
