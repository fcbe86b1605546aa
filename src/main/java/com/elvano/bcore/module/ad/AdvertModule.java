/*
 * Connects the ad feature to the BCore module system under the name advert and relays each module
 * callback to the shared AdvertHandler after a debug log. Failure is detected only in
 * attachBaseContext. When the handler reports that no plugin could be loaded, the module asks
 * BCoreModuleManager to forbid itself by that name. callFunction hands a function name and its
 * params to ClassUtils.invoke, with the handler as the target.
 */
package com.elvano.bcore.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

public class AdvertModule extends BCoreModule {

    public static AdvertModule getInstance() {
        return AdvertModuleHolder.mInstance;
    }

    /**
     * Package-private, so outside code goes through getInstance.
     */
    AdvertModule() {

    }

    @Override
    public void appOnCreate(Context cxt) {
        BCoreLog.d("appOnCreate");
        AdvertHandler.getInstance().appOnCreate(cxt);
    }

    @Override
    public void attachBaseContext(Application app, Context base, String advertInfo) {
        BCoreLog.d("attachBaseContext");
        if (!AdvertHandler.getInstance().attachBaseContext(app, base, advertInfo)) {
            BCoreLog.w("advert module init failed");
            // Forbids the module under the same name getModuleName returns, advert.
            BCoreModuleManager.getInstance().setModuleForbid(getModuleName());
        }
    }

    @Override
    public Object callFunction(String name, Map<String, Object> params) {
        BCoreLog.d("callFunction");
        // The result is whatever ClassUtils.invoke returns; the handler's methods that take a
        // single Map<String, Object> are getRecommendLink and track.
        return ClassUtils.invoke(AdvertHandler.getInstance(), getModuleName(), name, params);
    }

    @Override
    public String getModuleName() {
        return "advert";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.3";
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        // Base init runs before the handler. The listener passed on here never reaches the plugin,
        // which receives only the activity and mAdInfo.
        super.init(activity, params, listener);
        BCoreLog.d("init");
        AdvertHandler.getInstance().init(activity, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("onActivityResult");
        AdvertHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        BCoreLog.d("onNewIntent");
        AdvertHandler.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        BCoreLog.d("onPause");
        AdvertHandler.getInstance().onPause();
    }

    @Override
    public void onResume() {
        BCoreLog.d("onResume");
        AdvertHandler.getInstance().onResume();
    }

    @Override
    public void onStart() {
        BCoreLog.d("onStart");
        AdvertHandler.getInstance().onStart();
    }

    @Override
    public void onStop() {
        BCoreLog.d("onStop");
        AdvertHandler.getInstance().onStop();
    }
}
