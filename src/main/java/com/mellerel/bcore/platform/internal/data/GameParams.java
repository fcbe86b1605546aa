/*
 * Stores all session values as text in one concurrent map under fixed keys, so getters, update,
 * setAccount and clearAccount can be called from different threads. convert hands the current map
 * to a GameData for old-style plug-ins.
 */
package com.mellerel.bcore.platform.internal.data;

import com.mellerel.framework.data.GameData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform's record of the logged-in account and the game's role values. Login, logout and
 * the role events (from their callback and UI threads) write it.
 */
public class GameParams {
    /**
     * ConcurrentHashMap rejects null keys and values, which is why update removes a key instead of
     * storing null.
     */
    private final Map<String, String> mValues = new ConcurrentHashMap<>();

    public String getOsdkUserId() {
        return mValues.get("osdkUserId");
    }

    public String getAccountId() {
        return mValues.get("accountId");
    }

    public String getServerId() {
        return mValues.get("serverId");
    }

    public String getRoleId() {
        return mValues.get("roleId");
    }

    /**
     * Keeps the game's values (serverId, roleId, roleName, roleLevel, and any other key) as text;
     * a null value removes its key.
     */
    public void update(Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) {
            if (e.getValue() == null) {
                mValues.remove(e.getKey());
            } else {
                // Example: a roleLevel of Integer 12 is stored as "12".
                mValues.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    /** The account the server verified: it is both the SDK user id and the game's account id. */
    public void setAccount(String osdkUserId) {
        // osdkUserId must be non-null here, since the map rejects null values.
        mValues.put("osdkUserId", osdkUserId);
        mValues.put("accountId", osdkUserId);
    }

    /** After a logout: no account. */
    public void clearAccount() {
        mValues.remove("osdkUserId");
        mValues.remove("accountId");
    }

    public GameData convert() {
        return new GameData(mValues);
    }
}
