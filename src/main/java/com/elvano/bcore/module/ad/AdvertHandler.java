/*
 * Forwards ad lifecycle and tracking calls to a plugin object that attachBaseContext loads by
 * class name, so attachBaseContext has to run first. From the raw ad info JSON it keeps only the
 * sdk_list value, which it passes to the plugin's attachBaseContext, appOnCreate and init. The
 * open flag gates appOnCreate, init, onActivityResult, onNewIntent, onPause, onResume, onStart and
 * onStop. attachBaseContext, getRecommendLink and track run whatever the flag says. Callers reach
 * it through getInstance, which returns the instance held by AdvertHandlerHolder.
 */
package com.elvano.bcore.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Single entry point that forwards ad calls to a plugin created by class name. Every forward does
 * nothing while mPlugin is null.
 */
public class AdvertHandler {

    /**
     * Defaults to true and is written only by open(boolean); when false, the gated forwards log
     * and return before touching mPlugin.
     */
    private boolean open = true;

    /**
     * Holds the sdk_list value from the ad info JSON; it keeps its earlier value, null at first,
     * when adInfo is empty or does not parse.
     */
    private String mAdInfo;

    /**
     * Replaced on every attachBaseContext call, so a failed lookup there also drops a plugin
     * loaded earlier.
     */
    private AdvertTemplate mPlugin;

    /**
     * Returns the instance created when AdvertHandlerHolder first loads, so all callers share
     * mPlugin, mAdInfo and open.
     */
    public static final AdvertHandler getInstance() {
        return AdvertHandlerHolder.mInstance;
    }

    public void appOnCreate(Context context) {
        //广告模块的总开关
        if (!open) {
            BCoreLog.d("appOnCreate: ad module is close, finish");
            return;
        }
        BCoreLog.d("appOnCreate: ad module is open, start");
        if (mPlugin != null) {
            mPlugin.appOnCreate(context, mAdInfo);
        }
    }

    /**
     * This is the only place mPlugin and mAdInfo are set, so it must run before appOnCreate and init.
     * Returns false when ClassUtils.getInstance yields null, which lets the caller disable the
     * module.
     */
    public boolean attachBaseContext(Application app, Context cxt, String adInfo) {
        if (!TextUtils.isEmpty(adInfo)) {
            JSONObject json = JsonUtils.parseObject(adInfo);
            if (json != null) {
                mAdInfo = json.getString("sdk_list");
            }
        }
        BCoreLog.v("advert info: " + mAdInfo);
        mPlugin = ClassUtils.getInstance("com.elvano.adsdk.PluginImplAds", AdvertTemplate.class);
        boolean result = false;
        if (mPlugin != null) {
            // The plugin receives the extracted sdk_list string, not the raw adInfo JSON.
            mPlugin.attachBaseContext(app, cxt, mAdInfo);
            result = true;
        }
        return result;
    }

    /**
     * Not gated by open, so it still reaches the plugin after open(false).
     */
    public void getRecommendLink(Map<String, Object> params) {
        if (mPlugin != null) {
            mPlugin.getRecommendLink(params);
        }
    }

    public void init(Activity activity, OnModuleListener listener) {
        //广告模块的总开关
        if (!open) {
            BCoreLog.d("init: ad module is close, finish");
            return;
        }
        BCoreLog.d("init: ad module is open, start");
        if (mPlugin != null) {
            mPlugin.init(activity, mAdInfo);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //广告模块的总开关
        if (!open) {
            BCoreLog.d("onActivityResult: ad module is close, finish");
            return;
        }
        BCoreLog.d("onActivityResult: ad module is open, start");
        if (mPlugin != null) {
            mPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        //广告模块的总开关
        if (!open) {
            BCoreLog.d("onNewIntent: ad module is close, finish");
            return;
        }
        BCoreLog.d("onNewIntent: ad module is open, start");
        if (mPlugin != null) {
            mPlugin.onNewIntent(intent);
        }
    }

    public void onPause() {
        //广告模块的总开关
        if (!open) {
            BCoreLog.d("onPause: ad module is close, finish");
            return;
        }
        BCoreLog.d("onPause: ad module is open, start");
        if (mPlugin != null) {
            mPlugin.onPause();
        }
    }

    public void onResume() {
        //广告模块的总开关
        if (!open) {
            BCoreLog.d("onResume: ad module is close, finish");
            return;
        }
        BCoreLog.d("onResume: ad module is open, start");
        if (mPlugin != null) {
            mPlugin.onResume();
        }
    }

    public void onStart() {
        //广告模块的总开关
        if (!open) {
            BCoreLog.d("onStart: ad module is close, finish");
            return;
        }
        BCoreLog.d("onStart: ad module is open, start");
        if (mPlugin != null) {
            mPlugin.onStart();
        }

    }

    public void onStop() {
        //广告模块的总开关
        if (!open) {
            BCoreLog.d("onStop: ad module is close, finish");
            return;
        }
        BCoreLog.d("onStop: ad module is open, start");
        if (mPlugin != null) {
            mPlugin.onStop();
        }
    }

    /**
     * Changes only the gated forwards; it has no effect on plugin loading, getRecommendLink or
     * track.
     */
    public void open(boolean isOpen) {
        open = isOpen;
    }

    public void track(final Map<String, Object> event) {
        // A null map or a missing or null event_id ends the call here, even when a plugin is
        // loaded.
        if (event == null || event.get("event_id") == null) {
            BCoreLog.d("event: params is null, finish");
            return;
        }
        String id = StringUtil.toString(event.get("event_id"));
        BCoreLog.d("action: event_id is " + id + ", start");
        if (mPlugin != null) {
            Map<String, String> params = new HashMap<>();
            // Every entry, event_id included, is copied with its value converted by
            // StringUtil.toString, so for {event_id: 7, level: 3} the plugin gets an id built from
            // 7 plus a map holding both keys as strings; the caller's map is not changed.
            for (Map.Entry<String, Object> entry : event.entrySet()) {
                params.put(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
            mPlugin.track(id, params);
        }
    }

}
