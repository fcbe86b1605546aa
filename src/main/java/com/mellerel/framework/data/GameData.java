/*
 * Keeps its own copy of a string map of account and role values and reads it by key. getData falls
 * back to a default when a key is missing or maps to null, while the named getters return null in
 * that case.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's account and role values as the channel plug-ins receive them.
 */
public class GameData {
    private final Map<String, String> mMap;

    public GameData(Map<String, String> map) {
        // Copying means later changes to the caller's map do not reach this object; a null map
        // throws NullPointerException.
        mMap = new HashMap<>(map);
    }

    /**
     * Returns the held copy itself, so writes through it change what the getters return.
     */
    public Map<String, String> getMap() {
        return mMap;
    }

    public String getData(String key, String defaultValue) {
        String value = mMap.get(key);
        return value == null ? defaultValue : value;
    }

    public String getAccountId() {
        return mMap.get("accountId");
    }

    public String getServerId() {
        return mMap.get("serverId");
    }

    public String getRoleId() {
        return mMap.get("roleId");
    }

    public String getRoleName() {
        return mMap.get("roleName");
    }

    public String getRoleLevel() {
        return mMap.get("roleLevel");
    }
}
