/*
 * Same lookups as ConfigModule under the name "elvano"; a separate instance, but both read the one
 * ConfigHandler.
 */
package com.elvano.bcore.module.config;

/**
 * The "elvano" value lookup (getValue, key "opid" and the other SDK values), over the same config.
 */
public class ElvanoModule extends ConfigModule {

    private static class InstanceImpl {
        private static final ElvanoModule mInstance = new ElvanoModule();
    }

    public static ElvanoModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public String getModuleName() {
        return "elvano";
    }
}
