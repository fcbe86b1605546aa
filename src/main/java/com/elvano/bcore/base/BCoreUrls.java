/*
 * Resolves where SDK requests go. setConfig, called from BCoreModuleManager.attachBaseContext,
 * stores the URL type and the config's first URL. redirect then swaps a request's scheme and host
 * for that URL's, while the get*Urls methods build fixed lists on the constant hosts.
 */
package com.elvano.bcore.base;

import com.elvano.android.framework.json.JSONArray;
import com.elvano.bcore.module.config.ConfigHandler;

import java.net.URI;

/**
 * The SDK's server addresses. With URL type 0 the hosts below are used; with any other type every
 * request goes to the first URL of the SDK config, keeping its own path and query (redirect).
 */
public class BCoreUrls {
    private static final String HOST = "https://qa.example";
    private static final String LOGIN_HOST = "https://login.example";

    /**
     * Public: writing it directly leaves mFirstUrl as it was.
     */
    public int mUrlType = 0;
    private String mFirstUrl = "";

    private static class InstanceImpl {
        private static final BCoreUrls mInstance = new BCoreUrls();
    }

    public static BCoreUrls getInstance() {
        return InstanceImpl.mInstance;
    }

    /** Set from the SDK config; a host or test that starts the local server points it there. */
    public void setConfig(int urlType, JSONArray urls) {
        mUrlType = urlType;
        // Only the first entry is kept; null or empty urls leave mFirstUrl empty, and redirect
        // then returns its input unchanged.
        mFirstUrl = (urls == null || urls.isEmpty()) ? "" : urls.getString(0);
    }

    public boolean isForeign() {
        // Only the exact string "1" counts; a missing key reads as "0".
        return "1".equals(ConfigHandler.getInstance().getConfigInfo("is_foreign", "0"));
    }

    public String getFirstUrl() {
        return mFirstUrl;
    }

    /** The URL a request really goes to under the URL type setting. */
    public String redirect(String url) {
        if (mUrlType == 0 || mFirstUrl.isEmpty()) {
            return url;
        }
        URI target = URI.create(url);
        URI first = URI.create(mFirstUrl);
        String path = target.getRawPath() == null ? "" : target.getRawPath();
        String query = target.getRawQuery() == null ? "" : "?" + target.getRawQuery();
        return first.getScheme() + "://" + first.getRawAuthority() + path + query;
    }

    public String[] getOrderIDUrls() {
        return new String[]{HOST + "/Api/Pays/getOrderId", LOGIN_HOST + "/Api/Pays/getOrderId"};
    }

    public String[] getLoginVerifyUrls() {
        return new String[]{LOGIN_HOST + "/Api/User/loginVerify", HOST + "/Api/User/loginVerify"};
    }

    public String[] getHttpsUrls() {
        return new String[]{HOST};
    }

    public String[] getUserAgreementUrls() {
        return new String[]{HOST + "/Api/Agreement/getVersion"};
    }
}
