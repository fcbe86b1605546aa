/*
 * Holds the single H5Module; the private constructor keeps the holder itself from being
 * instantiated.
 */
package com.elvano.bcore.module.h5;

/**
 * Holder idiom: mInstance is created when this class is first loaded by getInstance, and class
 * loading makes that thread-safe.
 */
class H5ModuleHolder {
    static final H5Module mInstance = new H5Module();

    private H5ModuleHolder() {
    }
}
