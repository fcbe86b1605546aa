/*
 * Holds the one PushCallback instance, created when this class first loads.
 */
package com.elvano.bcore.module.push;

class PushCallbackHolder {

    static final PushCallback mInstance = new PushCallback();

    private PushCallbackHolder() {}

}
