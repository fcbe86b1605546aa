/*
 * Static facade that lets a game reach the SDK without holding any instance. Each method fetches
 * the MelleRelHandler singleton and forwards to it. The host must call attachBaseContext and
 * appOnCreate from its Application, then init, before invoking modules. invokeString and
 * invokeBool only reshape invoke's result.
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The public front a game calls. Every call goes through MelleRelHandler to the module manager.
 */
public class MelleRel {

    public static void openLog(boolean open) {
        BCoreLog.setOpen(open);
    }

    /** From the host Application's attachBaseContext: reads the SDK config. */
    public static void attachBaseContext(Context context) {
        MelleRelHandler.getInstance().attachBaseContext(context);
    }

    /** From the host Application's onCreate. */
    public static void appOnCreate(Context context) {
        MelleRelHandler.getInstance().appOnCreate(context);
    }

    public static void init(Activity activity, OnMelleRelListener listener) {
        // A fresh, empty map is always passed as the extra init parameters, so callers of this
        // front cannot supply their own.
        MelleRelHandler.getInstance().init(activity, new HashMap<String, String>(), listener);
    }

    /**
     * The result's type depends on the module and function named; this method passes it back
     * unchanged.
     */
    public static Object invoke(String moduleName, String funcName, Map<String, ? extends Object> params) {
        return MelleRelHandler.getInstance().invoke(moduleName, funcName, params);
    }

    public static String invokeString(String moduleName, String funcName, Map<String, ? extends Object> params) {
        Object result = invoke(moduleName, funcName, params);
        // null stays null rather than becoming the text "null". Any other object is turned into
        // text by String.valueOf.
        return result == null ? null : String.valueOf(result);
    }

    public static boolean invokeBool(String moduleName, String funcName, Map<String, ? extends Object> params) {
        Object result = invoke(moduleName, funcName, params);
        // A Boolean is unboxed, and anything else is parsed as text ignoring case. "TRUE" gives
        // true, while null, "yes" or 1 give false.
        return result instanceof Boolean ? (Boolean) result : Boolean.parseBoolean(String.valueOf(result));
    }

    /**
     * The game activity's lifecycle calls, passed on to every module.
     */
    public static class lifecycle {

        /**
         * Each method forwards to the handler method of the same name. Call them from the matching
         * Activity callbacks so modules follow the game activity.
         */
        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            MelleRelHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            MelleRelHandler.getInstance().onConfigurationChanged(newConfig);
        }

        public static void onDestroy() {
            MelleRelHandler.getInstance().onDestroy();
        }

        public static void onNewIntent(Intent intent) {
            MelleRelHandler.getInstance().onNewIntent(intent);
        }

        public static void onPause() {
            MelleRelHandler.getInstance().onPause();
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            MelleRelHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static void onRestart() {
            MelleRelHandler.getInstance().onRestart();
        }

        public static void onResume() {
            MelleRelHandler.getInstance().onResume();
        }

        public static void onSaveInstanceState(Bundle outState) {
            MelleRelHandler.getInstance().onSaveInstanceState(outState);
        }

        public static void onStart() {
            MelleRelHandler.getInstance().onStart();
        }

        public static void onStop() {
            MelleRelHandler.getInstance().onStop();
        }

        /**
         * Passes a replacement activity on to the handler.
         */
        public static void resetActivity(Activity activity) {
            MelleRelHandler.getInstance().resetActivity(activity);
        }
    }
}
