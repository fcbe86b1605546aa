/*
 * Stand-in for com.mystique.basic.core.BasicSDK (not served), the game's basic device services:
 * values kept on the device, the package's name and version, network and battery state, a local
 * push and an in-game web page. Each call works through Android's own services and logs what it
 * gets.
 */
package com.mystique.basic.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.mystique.basic.model.MystiquePackage;

/** The device services a game reaches through SDKUtils once the SDK has started. */
public class BasicSDK {
    private static final String TAG = "BasicSDK";
    private static final String STORE = "mystique_basic";
    private static final String ACTION_LOCAL_PUSH = "com.mystique.basic.LOCAL_PUSH";
    private static final BasicSDK INSTANCE = new BasicSDK();

    private Application application;

    public static BasicSDK getInstance() {
        return INSTANCE;
    }

    public void initApplication(Application application) {
        Log.d(TAG, "initApplication " + application.getPackageName());
        this.application = application;
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate " + savedInstanceState);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public MystiquePackage getMystiquePackage() {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return new MystiquePackage(info.packageName, info.versionName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "wifi", "mobile", "other" for another kind of connection, or "none" when not connected. */
    public String getNetworkStatus() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /** The battery level in percent from the last battery broadcast, -1 when there is none. */
    public int getBatteryPercent() {
        Intent battery = application.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public void saveDataInDevice(String key, String value) {
        application.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The value saved under key, "" when none is. */
    public String getDataFromDevice(String key) {
        return application.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Schedules the game's one local push with the alarm service, replacing an earlier one. */
    public void setLocalPush(long delayInMillis, String message) {
        Log.d(TAG, "setLocalPush in " + delayInMillis + " ms: " + message);
        Intent intent = new Intent(ACTION_LOCAL_PUSH).setPackage(application.getPackageName()).putExtra("message", message);
        alarms().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayInMillis, localPush(intent));
    }

    public void cancelLocalPush() {
        Log.d(TAG, "cancelLocalPush");
        alarms().cancel(localPush(new Intent(ACTION_LOCAL_PUSH).setPackage(application.getPackageName())));
    }

    private AlarmManager alarms() {
        return (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent localPush(Intent intent) {
        return PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the page in a web view over the game. */
    public void loadUrl(Activity activity, String url, int type) {
        Log.d(TAG, "loadUrl type " + type + ": " + url);
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.show();
    }
}
