/*
 * Turns a throwing plug-in call into a false result plus an optional report, so the caller carries
 * on.
 */
package com.mellerel.bcore.platform.internal.common.other;

import com.elvano.bcore.base.BCoreLog;

/**
 * Runs one platform call on the channel plug-ins so that a crash in the plug-in stays inside the
 * SDK: it is logged and handed to the call's reporter.
 */
public class PlatformClass {

    /** Reports a crash of a platform call (init, login, pay). */
    public interface ImplErrornable {
        void run(Exception e);
    }

    /** Runs the call; answers false when it threw, after the reporter (if any) has had it. */
    public static boolean run(Runnable call, ImplErrornable reporter) {
        // Only Exception is caught, so an Error thrown by the call still reaches the caller.
        try {
            call.run();
            return true;
        } catch (Exception e) {
            BCoreLog.w("platform call failed", e);
            // With a null reporter the failure is only logged.
            if (reporter != null) {
                reporter.run(e);
            }
            return false;
        }
    }
}
