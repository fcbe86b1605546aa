/*
 * Keeps the platform's session state in one instance made on first use: GameParams for account and
 * role, and the current pay's extra keys. It also builds the report maps, where the stats map is
 * the funnel map plus three more keys.
 */
package com.mellerel.bcore.platform.internal;

import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.AppUtils;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.internal.data.GameParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's data: the game and account values of the session, the extra values of the
 * current pay, and the values that go with the platform's stats reports.
 */
public class PlatformData {
    private final GameParams mGameData = new GameParams();
    /**
     * Volatile and replaced whole by updatePayData, so a reader sees either the old map or the
     * fully built new one, never a half-filled map.
     */
    private volatile Map<String, String> mPayData = new HashMap<>();

    /**
     * Holder class: the JVM builds the instance when getInstance first touches it, with no locking
     * in this code.
     */
    private static class InstanceImpl {
        private static final PlatformData mInstance = new PlatformData();
    }

    public static PlatformData getInstance() {
        return InstanceImpl.mInstance;
    }

    public GameParams getGameData() {
        return mGameData;
    }

    /** The pay's keys that PayParamsTask did not read (currency, language, region, changepay...). */
    public void updatePayData(Map<String, ?> params) {
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // The null check keeps null as null rather than the text "null" that String.valueOf
            // would give. Example: {amount=6, note=null} becomes {amount="6", note=null}.
            data.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        mPayData = data;
    }

    public Map<String, String> getPayData() {
        // Returns a copy, so callers can change it without touching the stored pay data.
        return new HashMap<>(mPayData);
    }

    /** The values of an error or event report: game, config, channel, account and role. A new map. */
    public Map<String, String> getStatsData() {
        Map<String, String> data = getFunnelStatsData();
        data.put("osdk_conf_id", ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", ""));
        data.put("server_id", nonNull(mGameData.getServerId()));
        data.put("role_id", nonNull(mGameData.getRoleId()));
        return data;
    }

    /** The values of a funnel report: game, channel and account. A new map (the report adds to it). */
    public Map<String, String> getFunnelStatsData() {
        Map<String, String> data = new HashMap<>();
        data.put("game_id", ConfigHandler.getInstance().getGameId());
        data.put("channel_id", AppUtils.getChannelId(PlatformModule.getInstance().getActivity()));
        data.put("osdk_user_id", nonNull(mGameData.getOsdkUserId()));
        return data;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
