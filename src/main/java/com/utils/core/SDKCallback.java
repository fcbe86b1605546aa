/*
 * Static relay between SDKUtils and the game. Each method asks ready whether a callbacker is set,
 * then calls the method of the same name on it with the same argument. The field is read on every
 * call, so setting or replacing it takes effect from the next result. Nothing is queued, so a
 * result dropped earlier is never resent. Calls run on whatever thread the caller used.
 */
package com.utils.core;

import android.util.Log;

/**
 * The calls SDKUtils makes with its results, handed on to the game's SDKCallbacker (set with
 * SDKUtils.setCallbacker). A result that arrives before a callbacker is set is only logged.
 */
public class SDKCallback {
    /**
     * Public and static, so any code can replace it. Only one game listener is active at a time,
     * and null means results are dropped.
     */
    public static SDKCallbacker callbacker;

    /**
     * Every relay method asks this first, so none of them calls through a null field. When none is
     * set, the name in the warning tells which result was lost.
     */
    private static boolean ready(String name) {
        if (callbacker == null) {
            Log.w(SDKUtils.TAG, "no SDKCallbacker set, " + name + " dropped");
            return false;
        }
        return true;
    }

    /**
     * The string goes through unchanged; its content is whatever the SDKUtils caller produced.
     */
    public static void loginSuccessCallback(String data) {
        if (ready("loginSuccessCallback")) {
            callbacker.loginSuccessCallback(data);
        }
    }

    /**
     * Login failure carries a code string, where the other failures carry a result text or
     * nothing.
     */
    public static void loginFailCallback(String code) {
        if (ready("loginFailCallback")) {
            callbacker.loginFailCallback(code);
        }
    }

    public static void logoutSuccessCallback() {
        if (ready("logoutSuccessCallback")) {
            callbacker.logoutSuccessCallback();
        }
    }

    public static void logoutFailCallback() {
        if (ready("logoutFailCallback")) {
            callbacker.logoutFailCallback();
        }
    }

    public static void paySuccessCallback(String result) {
        if (ready("paySuccessCallback")) {
            callbacker.paySuccessCallback(result);
        }
    }

    public static void payFailCallback(String result) {
        if (ready("payFailCallback")) {
            callbacker.payFailCallback(result);
        }
    }

    public static void bindSuccessCallback() {
        if (ready("bindSuccessCallback")) {
            callbacker.bindSuccessCallback();
        }
    }

    public static void bindFailCallback() {
        if (ready("bindFailCallback")) {
            callbacker.bindFailCallback();
        }
    }

    public static void bindPhoneCallback() {
        if (ready("bindPhoneCallback")) {
            callbacker.bindPhoneCallback();
        }
    }

    public static void checkFlrSuccessCallback(String data) {
        if (ready("checkFlrSuccessCallback")) {
            callbacker.checkFlrSuccessCallback(data);
        }
    }

    public static void checkFlrFailCallback() {
        if (ready("checkFlrFailCallback")) {
            callbacker.checkFlrFailCallback();
        }
    }

    /**
     * Only a success relay exists for paStatus; there is no matching failure method.
     */
    public static void paStatusSuccessCallback() {
        if (ready("paStatusSuccessCallback")) {
            callbacker.paStatusSuccessCallback();
        }
    }

    public static void openCommunitySuccessCallback() {
        if (ready("openCommunitySuccessCallback")) {
            callbacker.openCommunitySuccessCallback();
        }
    }

    public static void openCommunityFailCallback() {
        if (ready("openCommunityFailCallback")) {
            callbacker.openCommunityFailCallback();
        }
    }

    public static void queryServerSuccessCallback(String data) {
        if (ready("queryServerSuccessCallback")) {
            callbacker.queryServerSuccessCallback(data);
        }
    }

    public static void queryServerFailCallback(String result) {
        if (ready("queryServerFailCallback")) {
            callbacker.queryServerFailCallback(result);
        }
    }

    public static void queryRoleSuccessCallback(String data) {
        if (ready("queryRoleSuccessCallback")) {
            callbacker.queryRoleSuccessCallback(data);
        }
    }

    public static void queryRoleFailCallback(String result) {
        if (ready("queryRoleFailCallback")) {
            callbacker.queryRoleFailCallback(result);
        }
    }

    public static void statusSuccessCallback() {
        if (ready("statusSuccessCallback")) {
            callbacker.statusSuccessCallback();
        }
    }

    /**
     * Status has three relays, success, second and fail, and the game must handle all three.
     */
    public static void statusSecondCallback(String result) {
        if (ready("statusSecondCallback")) {
            callbacker.statusSecondCallback(result);
        }
    }

    public static void statusFailCallback(String result) {
        if (ready("statusFailCallback")) {
            callbacker.statusFailCallback(result);
        }
    }

    public static void storagePermissionGrantedCallback() {
        if (ready("storagePermissionGrantedCallback")) {
            callbacker.storagePermissionGrantedCallback();
        }
    }

    public static void storagePermissionDeniedCallback() {
        if (ready("storagePermissionDeniedCallback")) {
            callbacker.storagePermissionDeniedCallback();
        }
    }

    public static void messageCallback(String msg) {
        if (ready("messageCallback")) {
            callbacker.messageCallback(msg);
        }
    }

    public static void notifyCallback() {
        if (ready("notifyCallback")) {
            callbacker.notifyCallback();
        }
    }
}
