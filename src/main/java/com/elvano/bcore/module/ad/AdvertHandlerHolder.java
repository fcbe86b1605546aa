/*
 * Holds the shared AdvertHandler, created when this class first loads.
 */
package com.elvano.bcore.module.ad;

class AdvertHandlerHolder {
    static final AdvertHandler mInstance = new AdvertHandler();

    private AdvertHandlerHolder() {
    }
}
