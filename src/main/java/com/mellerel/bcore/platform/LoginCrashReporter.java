/*
 * Receives the exception from a failed login call and reports it twice through StatsInternal. The
 * first report is a funnel event under "Error:Login" with step value "1" and PlatformData's funnel
 * stats data. The second is an error report under the same key, carrying the full stack trace and
 * PlatformData's general stats data.
 */
package com.mellerel.bcore.platform;

import android.util.Log;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.common.other.PlatformClass;
import com.elvano.bcore.module.stat.StatsInternal;

/**
 * 调用登录接口崩溃上报
 *
 */
class LoginCrashReporter implements PlatformClass.ImplErrornable {
    final PlatformHandler handler;

    LoginCrashReporter(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run(Exception e) {
        StatsInternal.getInstance().reportMelleRelFunnel("Error:Login",
                "1", "调用登录接口崩溃",
                PlatformData.getInstance().getFunnelStatsData());
        StatsInternal.getInstance().report("Error:Login", "调用登录接口崩溃",
                Log.getStackTraceString(e),
                PlatformData.getInstance().getStatsData());
    }
}
