/*
 * Singleton store for the config section, set by BCoreModuleManager and read by the config modules
 * and BCoreUrls.
 */
package com.elvano.bcore.module.config;

import com.elvano.android.framework.json.JSONObject;

/**
 * The values of the SDK config's "config" section (yz_game_id, osdk_conf_id, opid, ...).
 */
public class ConfigHandler {
    private JSONObject mConfig = new JSONObject();

    private static class InstanceImpl {
        private static final ConfigHandler mInstance = new ConfigHandler();
    }

    public static ConfigHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    public void setConfig(JSONObject config) {
        // A null section becomes an empty object, so later lookups need no null checks.
        mConfig = config == null ? new JSONObject() : config;
    }

    public String getConfigInfo(String key, String defaultValue) {
        String value = mConfig.getString(key);
        // When getString gives null, defaultValue is returned; getGameId and getOpId use "".
        return value == null ? defaultValue : value;
    }

    public String getGameId() {
        return getConfigInfo("yz_game_id", "");
    }

    public String getOpId() {
        return getConfigInfo("opid", "");
    }
}
