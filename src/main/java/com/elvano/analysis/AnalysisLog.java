/*
 * Writes debug and error lines to the Android log under the caller's tag, only while
 * BCoreLog.isOpen() is true; String.valueOf turns a null message into "null".
 */
package com.elvano.analysis;

import android.util.Log;

import com.elvano.bcore.base.BCoreLog;

/**
 * The analysis code's log, under its own tags. Like BCoreLog it writes nothing until
 * MelleRel.openLog(true) switches logging on.
 */
public class AnalysisLog {

    public static void d(String tag, String msg) {
        if (BCoreLog.isOpen()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BCoreLog.isOpen()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
