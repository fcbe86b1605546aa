/*
 * Holds the one StatsExternal instance, created when this class first loads.
 */
package com.elvano.bcore.module.stat;

class StatsExternalHolder {

    static final StatsExternal mInstance = new StatsExternal();

    private StatsExternalHolder() {}

}
