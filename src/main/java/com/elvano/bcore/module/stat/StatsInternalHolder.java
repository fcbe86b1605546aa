/*
 * Holds the one StatsInternal instance, created when this class first loads.
 */
package com.elvano.bcore.module.stat;

class StatsInternalHolder {

    static final StatsInternal mInstance = new StatsInternal();

    private StatsInternalHolder() {}

}
