/*
 * Holds the shared AdvertModule, created when this class first loads.
 */
package com.elvano.bcore.module.ad;

class AdvertModuleHolder {
    static final AdvertModule mInstance = new AdvertModule();

    private AdvertModuleHolder() {
    }
}
