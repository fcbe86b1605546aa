/*
 * Callback interface through which modules report results; implementers supply onModule and
 * onModuleInner, and may override onModuleCallback to treat delayed results apart.
 */
package com.elvano.bcore.base;

/**
 * Receives a module's results. onModule results reach the game; onModuleInner results stay inside
 * the SDK.
 */
public interface OnModuleListener {
    void onModule(String moduleName, String funcName, String result);

    void onModuleInner(String moduleName, String funcName, String result);

    /** A module's delayed callback: delivered as an ordinary result. */
    default void onModuleCallback(String moduleName, String funcName, String result) {
        onModule(moduleName, funcName, result);
    }
}
