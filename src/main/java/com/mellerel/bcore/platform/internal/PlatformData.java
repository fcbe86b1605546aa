package com.mellerel.bcore.platform.internal;

import com.mellerel.bcore.platform.internal.data.GameParams;

/**
 * The platform's data: the game and account values of the session.
 */
public class PlatformData {
    private final GameParams mGameData = new GameParams();

    private static class InstanceImpl {
        private static final PlatformData mInstance = new PlatformData();
    }

    public static PlatformData getInstance() {
        return InstanceImpl.mInstance;
    }

    public GameParams getGameData() {
        return mGameData;
    }
}
