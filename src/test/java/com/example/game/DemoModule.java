package com.example.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A module for the tests: it records every call the manager makes. */
public class DemoModule extends BCoreModule {
    public final List<String> calls = new ArrayList<>();
    public String section;

    public static class Gated extends DemoModule {
        @Override
        public String getModuleName() {
            return "gated";
        }
    }

    @Override
    public void attachBaseContext(Application application, Context context, String info) {
        section = info;
        calls.add("attachBaseContext");
    }

    @Override
    public void appOnCreate(Context context) {
        calls.add("appOnCreate");
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        calls.add("init");
    }

    public String echo(Map<String, Object> params) {
        return "echo:" + params.get("value");
    }

    public boolean ready() {
        return true;
    }

    @Override
    public Object callFunction(String name, Map<String, Object> params) {
        return ClassUtils.invoke(this, getModuleName(), name, params);
    }

    @Override
    public String getModuleName() {
        return "demo";
    }

    @Override
    public String getModuleVersion() {
        return "1.0";
    }

    @Override public void onStart() { calls.add("onStart"); }
    @Override public void onRestart() { calls.add("onRestart"); }
    @Override public void onResume() { calls.add("onResume"); }
    @Override public void onPause() { calls.add("onPause"); }
    @Override public void onStop() { calls.add("onStop"); }
    @Override public void onDestroy() { calls.add("onDestroy"); }
    @Override public void onSaveInstanceState(Bundle outState) { calls.add("onSaveInstanceState"); }
    @Override public void onNewIntent(android.content.Intent intent) { calls.add("onNewIntent"); }
    @Override public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) { calls.add("onActivityResult"); }
    @Override public void onConfigurationChanged(android.content.res.Configuration newConfig) { calls.add("onConfigurationChanged"); }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult"); }
    @Override public void resetActivity(Activity activity) { super.resetActivity(activity); calls.add("resetActivity"); }
}
