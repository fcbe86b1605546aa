/*
 * Gathers app-level services used across modules. getChannelId reads the channel from the
 * package's manifest meta-data. getDeviceData and getCollectingData both serialize a fresh object
 * built by deviceJson. showDialog finds the platform module's activity through
 * BCoreModuleManager's cache to host a system AlertDialog. The channel and JSON helpers catch
 * their failures, log them and answer a default.
 */
package com.elvano.bcore.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.mellerel.bcore.platform.internal.DialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * App-level helpers: the channel id from the manifest, the device facts sent with requests, and a
 * simple confirm dialog on the platform's activity.
 */
public class AppUtils {

    /**
     * The manifest meta-data "channel_id" (an int or a String value), or "0" when it is missing or
     * cannot be read.
     */
    @SuppressWarnings("deprecation") // Bundle.get: the value may be an Integer or a String
    public static String getChannelId(Context context) {
        // A null context gives the same "0" as a missing entry, so the result is never null.
        if (context == null) {
            return "0";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get keeps the stored type: a manifest value written as 12 arrives as an
            // Integer and becomes "12", while a text value arrives as a String.
            Object value = info.metaData == null ? null : info.metaData.get("channel_id");
            return value == null ? "0" : String.valueOf(value);
        } catch (Exception e) {
            BCoreLog.w("getChannelId failed", e);
            return "0";
        }
    }

    /** The device facts (from Build, the default Locale and TimeZone) as a JSON object string. */
    public static String getDeviceData() {
        return deviceJson().toString();
    }

    /** The same JSON as getDeviceData, plus "time": the current time in milliseconds. */
    public static String getCollectingData() {
        // deviceJson builds a new object on each call, so adding "time" here never changes what
        // getDeviceData returns.
        JSONObject json = deviceJson();
        try {
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // JSONException is checked, so it must be caught here. When it occurs, the JSON goes
            // out without "time".
            BCoreLog.w("getCollectingData failed", e);
        }
        return json.toString();
    }

    /**
     * Shows an OK / Cancel dialog on the platform's activity; must be called on the UI thread.
     * Backing out of the dialog counts as Cancel. Does nothing when there is no live activity.
     */
    public static void showDialog(String title, String msg, final DialogCallback callback) {
        // The dialog needs an activity, and only the module registered as "platform" supplies it.
        // When that module is absent, nothing is shown.
        BCoreModule platform = BCoreModuleManager.getInstance().getModuleCache().get("platform");
        Activity activity = platform == null ? null : platform.getActivity();
        // Returns without calling the callback, so the caller gets no answer when no dialog
        // appears.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }

    /**
     * sdk_int goes in as a number and the rest as strings, for example
     * {"sdk_int":33,"language":"en-US","timezone":"Asia/Shanghai"}. If a put fails, the keys
     * already added are kept.
     */
    private static JSONObject deviceJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            json.put("language", Locale.getDefault().toLanguageTag());
            json.put("timezone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            BCoreLog.w("getDeviceData failed", e);
        }
        return json;
    }
}
