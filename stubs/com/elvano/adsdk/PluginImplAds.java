/*
 * Stand-in for the ad service's plug-in (not served): it keeps and logs every call and every
 * tracked event it is given.
 */
package com.elvano.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvano.bcore.module.ad.AdvertTemplate;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginImplAds extends AdvertTemplate {
    private static final String TAG = "PluginImplAds";
    private static final PluginImplAds sInstance = new PluginImplAds();

    /** Every call, by name, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Every tracked event's values, event_id included. */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** The config's "sdk_list" text. */
    public String adInfo;

    public static PluginImplAds getInstance() {
        return sInstance;
    }

    private void keep(String call) {
        Log.d(TAG, call);
        calls.add(call);
    }

    @Override
    public void attachBaseContext(Application app, Context context, String adInfo) {
        this.adInfo = adInfo;
        keep("attachBaseContext " + adInfo);
    }

    @Override
    public void appOnCreate(Context context, String adInfo) {
        keep("appOnCreate");
    }

    @Override
    public void init(Activity activity, String adInfo) {
        keep("init");
    }

    @Override
    public void track(String eventId, Map<String, String> params) {
        keep("track " + eventId + " " + params);
        events.add(params);
    }

    @Override
    public void getRecommendLink(Map<String, Object> params) {
        keep("getRecommendLink " + params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        keep("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        keep("onNewIntent");
    }

    @Override
    public void onStart() {
        keep("onStart");
    }

    @Override
    public void onResume() {
        keep("onResume");
    }

    @Override
    public void onPause() {
        keep("onPause");
    }

    @Override
    public void onStop() {
        keep("onStop");
    }
}
