/*
 * Supplies device identifiers. getDeviceId prefers the system Android id and otherwise creates a
 * random UUID and stores it in app-private preferences. getNewDeviceID hashes that id together
 * with Build fields into a 32-character hex string. getIMSIValue reads the subscriber id when the
 * app is permitted. getDeviceId and getIMSIValue answer "" for a null context.
 */
package com.elvano.bcore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Device identifiers: the Android id (with a stored random fallback), a hashed id built from it
 * and the hardware fields, and the SIM's IMSI when the app may read it.
 */
public class DeviceUtil {
    private static final String PREFS_NAME = "bcore_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Settings.Secure.ANDROID_ID; when that is empty, a random UUID created once and kept in the
     * "bcore_device" preferences. "" for a null context.
     */
    public static synchronized String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is present, the stored UUID is never created or read.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The method's synchronized lock makes this read-check-write atomic within the process, so
        // two threads cannot create and store different ids.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so the next call in this process already reads the stored id.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * A stable id: the lower-case MD5 hex of getDeviceId plus Build.BOARD, BRAND, DEVICE,
     * MANUFACTURER, MODEL and PRODUCT. "" when it cannot be computed.
     */
    public static String getNewDeviceID(Context context) {
        // A null context still yields a hash: getDeviceId answers "", so only the Build fields are
        // hashed. The parts are joined with no separator.
        String source = getDeviceId(context) + Build.BOARD + Build.BRAND + Build.DEVICE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(source.getBytes(StandardCharsets.UTF_8));
            // Two hex digits per byte, so a 16-byte MD5 digest gives 32 characters.
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns a negative byte such as -1 into 255, so it prints as "ff" rather
                // than the sign-extended "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            BCoreLog.w("getNewDeviceID failed", e);
            return "";
        }
    }

    /** The IMSI from TelephonyManager.getSubscriberId, or "" when unavailable or not permitted. */
    public static String getIMSIValue(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can return null, for example with no SIM, and that becomes "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            BCoreLog.w("getIMSIValue not permitted", e);
            return "";
        }
    }
}
