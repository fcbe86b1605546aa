package com.mellerel.bcore.platform.channel;

import android.app.Activity;

import java.util.Map;

/**
 * A channel plug-in named in the platform section of the SDK config. It is created by name when
 * the SDK starts and started by init only after the user has accepted the agreement.
 */
public interface IPlatformPlugin {
    /**
     * @param params the plug-in's entry of the platform section (all but "class"), and
     *               "closeLogo": "1" when the game asked the channel to leave out its logo
     */
    void init(Activity activity, Map<String, String> params);
}
