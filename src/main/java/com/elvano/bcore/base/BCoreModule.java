/*
 * Base for modules: it stores the activity and listener passed to init and records that init ran,
 * while every lifecycle hook is an empty default for subclasses to override. The three abstract
 * methods supply the module's name, its version, and its single entry point, callFunction, which
 * takes a function name and a parameter map.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * A module held by BCoreModuleManager under its name. The manager hands it its config section at
 * attachBaseContext, then calls appOnCreate, init, and every lifecycle call; the hooks a module does
 * not need stay as they are here.
 */
public abstract class BCoreModule {
    protected Activity mActivity;
    protected OnModuleListener mModuleListener;
    /**
     * Set only by init. A subclass that overrides init without calling super reports false from
     * isInit and keeps a null activity and listener.
     */
    private boolean mInit = false;

    public void attachBaseContext(Application application, Context context, String info) {
    }

    public void appOnCreate(Context context) {
    }

    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        mActivity = activity;
        mModuleListener = listener;
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }

    /**
     * Swaps the activity without touching mInit or the listener. Calling it before init makes
     * getActivity non-null while isInit is still false.
     */
    public void resetActivity(Activity activity) {
        mActivity = activity;
    }

    /** Another module's result, passed on by the manager as "module.function". */
    public void onModuleCallback(String function, String result) {
    }

    public abstract Object callFunction(String name, Map<String, Object> params);

    public abstract String getModuleName();

    public abstract String getModuleVersion();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
