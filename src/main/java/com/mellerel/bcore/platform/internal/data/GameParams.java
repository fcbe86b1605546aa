package com.mellerel.bcore.platform.internal.data;

import com.mellerel.framework.data.GameData;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's record of the logged-in account and the game's role values.
 */
public class GameParams {
    private final Map<String, String> mValues = new HashMap<>();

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

    public GameData convert() {
        return new GameData(mValues);
    }
}
