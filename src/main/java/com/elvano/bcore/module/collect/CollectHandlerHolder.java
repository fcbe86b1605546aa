/*
 * Holds the shared CollectHandler, created when this class first loads.
 */
package com.elvano.bcore.module.collect;

class CollectHandlerHolder {
    static final CollectHandler mInstance = new CollectHandler();

    private CollectHandlerHolder() {
    }
}
