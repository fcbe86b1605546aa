/*
 * Stand-in for the anti-fraud device-id service (a device service). create keeps the options and
 * makes the device id from them and the device (organization, app id, area, Android id, build
 * fingerprint); the registered callback gets it.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;

public class SmAntiFraud {
    private static String sDeviceId;

    public static class SmOption {
        private String organization = "";
        private String appId = "";
        private String area = "";
        private String url;
        private String confUrl;
        private Set<String> notCollect;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static synchronized void create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unlike the real anti-fraud SDK, which uploads the collected device data to its server
        // and takes the device id from the reply, this stub sends nothing: it makes the id on the
        // device as a SHA-256 hex of these fields, and only logs url, confUrl and notCollect.
        String source = option.organization + "|" + option.appId + "|" + option.area + "|" + androidId + "|" + Build.FINGERPRINT;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            sDeviceId = hex.toString();
        } catch (Exception e) {
            sDeviceId = null;
        }
        Log.d("SmAntiFraud", "create: url " + option.url + ", conf " + option.confUrl + ", not collected " + option.notCollect);
    }

    /** Answers the id made by create, or error -1 when create has not run. */
    public static synchronized void registerServerIdCallback(IServerSmidCallback callback) {
        if (sDeviceId == null) {
            callback.onError(-1);
        } else {
            callback.onSuccess(sDeviceId);
        }
    }
}
