/*
 * Exposes config values to module callers. BCoreModuleManager.invoke reaches callFunction, which
 * hands the call to ClassUtils.invoke with this object and its module name; getValue reads
 * ConfigHandler.
 */
package com.elvano.bcore.module.config;

import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.Map;

/**
 * Module "config": getValue answers the config value named by "key".
 */
public class ConfigModule extends BCoreModule {

    private static class InstanceImpl {
        private static final ConfigModule mInstance = new ConfigModule();
    }

    public static ConfigModule getInstance() {
        return InstanceImpl.mInstance;
    }

    public String getValue(Map<String, Object> params) {
        // Null params and a key the config does not hold both answer null, since null is the
        // default passed.
        return params == null ? null : ConfigHandler.getInstance().getConfigInfo(StringUtil.toString(params.get("key")), null);
    }

    @Override
    public Object callFunction(String name, Map<String, Object> params) {
        return ClassUtils.invoke(this, getModuleName(), name, params);
    }

    @Override
    public String getModuleName() {
        return "config";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
