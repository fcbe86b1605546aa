/*
 * Holds one shared StatsModule, built when this class first initializes.
 */
package com.elvano.bcore.module.stat;

class StatsModuleHolder {

    static final StatsModule mInstance = new StatsModule();

    private StatsModuleHolder() {}

}
