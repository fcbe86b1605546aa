/*
 * Wires the stats module into the module framework. init runs the base setup, then AnalysisSDK,
 * then the first-open event and the session timer. The pause and resume hooks suspend and continue
 * that same timer. A call by name goes through reflection to StatsExternal's instance, so an
 * unknown name logs and returns null rather than throwing.
 */
package com.elvano.bcore.module.stat;

import android.app.Activity;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * Module "stats": its functions are StatsExternal's, called by name. init sets AnalysisSDK up from
 * the SDK config, sends the first-install event and starts the timer report, which pause and
 * resume follow.
 */
public class StatsModule extends BCoreModule {

    /** The event the session timer is reported under. */
    private static final String TIMER_EVENT = "online_time";

    /**
     * Package-private, so outside this package the one instance is reached only through
     * getInstance and StatsModuleHolder.
     */
    StatsModule() {
    }

    public static StatsModule getInstance() {
        return StatsModuleHolder.mInstance;
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        // The game id comes from ConfigHandler, so the SDK config must already be loaded when init
        // runs.
        AnalysisSDK.getInstance().init(activity, ConfigHandler.getInstance().getGameId(), BCoreUrls.getInstance().isForeign());
        StatsInternal.getInstance().firstOpen(activity);
        // The timer starts only here, so pauseTimerReport and resumeTimerReport act on a timer
        // only after init has run.
        StatsInternal.getInstance().startTimerReport(TIMER_EVENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsInternal.getInstance().pauseTimerReport();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsInternal.getInstance().resumeTimerReport();
    }

    @Override
    public Object callFunction(String name, Map<String, Object> params) {
        // ClassUtils.invoke also uses the module name as the label in its warnings, such as "stats
        // has no function x".
        return ClassUtils.invoke(StatsExternal.getInstance(), getModuleName(), name, params);
    }

    @Override
    public String getModuleName() {
        return "stats";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
