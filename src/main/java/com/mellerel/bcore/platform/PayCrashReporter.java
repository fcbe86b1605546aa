/*
 * Receives the exception from a failed pay call and sends one StatsInternal error report under
 * "Error:Pay", with the full stack trace and PlatformData's general stats data.
 */
package com.mellerel.bcore.platform;

import android.util.Log;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.common.other.PlatformClass;
import com.elvano.bcore.module.stat.StatsInternal;

/**
 * 调用支付接口崩溃上报
 *
 */
class PayCrashReporter implements PlatformClass.ImplErrornable {
    final PlatformHandler handler;

    PayCrashReporter(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run(Exception e) {
        StatsInternal.getInstance().report("Error:Pay", "调用支付接口崩溃",
                Log.getStackTraceString(e),
                PlatformData.getInstance().getStatsData());
    }
}
