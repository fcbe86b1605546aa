/*
 * Error hook that PlatformHandler.realInit gives to PlatformClass.run, so an exception while
 * starting the plug-ins is sent to both stats channels before the game gets the init failure.
 */
package com.mellerel.bcore.platform;

import android.util.Log;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.common.other.PlatformClass;
import com.elvano.bcore.module.stat.StatsInternal;

class InitCrashReporter
    implements PlatformClass.ImplErrornable
{

    InitCrashReporter(PlatformHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Reports the init failure twice: once to the funnel stats under Error:Init, once to the
     * general stats with the stack trace.
     */
    public void run(Exception exception)
    {
        // The funnel step value is "1"; both calls read PlatformData at report time, so they carry
        // whatever game data was set before init.
        StatsInternal.getInstance().reportMelleRelFunnel("Error:Init", "1", "\u6253\u5f00\u6e38\u620f\u5d29\u6e83", PlatformData.getInstance().getFunnelStatsData());
        StatsInternal.getInstance().report("Error:Init", "\u6253\u5f00\u6e38\u620f\u5d29\u6e83", Log.getStackTraceString(exception), PlatformData.getInstance().getStatsData());
    }

    final PlatformHandler handler;
}
