/*
 * Stand-in for the maker's framework (not served): the device's web user agent.
 */
package com.elvano.android.framework.util;

import android.content.Context;
import android.webkit.WebSettings;

public class OtherUtils {
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "Linux" : agent;
        }
    }
}
