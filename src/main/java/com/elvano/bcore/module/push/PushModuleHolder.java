/*
 * Holds the one PushModule instance, created when this class first loads.
 */
package com.elvano.bcore.module.push;

class PushModuleHolder {

    static final PushModule mInstance = new PushModule();

    private PushModuleHolder() {}

}
