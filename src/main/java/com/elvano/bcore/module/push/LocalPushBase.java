/*
 * Defines the contract for a local push plug-in. Each abstract method takes a single Map, so
 * ClassUtils.invoke passes the caller's params map to it unchanged. The default lifecycle hooks
 * let a plug-in follow the host activity. Renaming a method or adding a second parameter breaks
 * dispatch silently: invoke skips methods with more than one parameter and then returns null.
 */
package com.elvano.bcore.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * What a local push plug-in (the entry whose "extr" has "islocal": "1") implements. PushModule
 * reaches the functions below by name through ClassUtils.invoke, the names in BcorePushConst;
 * results reach the game through PushCallback. The lifecycle hooks do nothing unless overridden.
 */
public abstract class LocalPushBase {

    /**
     * Receives the config entry's extr settings as raw text. It has an Application and a base
     * Context but no activity yet.
     */
    public abstract void attachBaseContext(Application application, Context context, String extr);

    public abstract void init(Activity activity, Map<String, String> params);

    /**
     * Read and delete functions answer nothing directly; their results go out through
     * PushCallback.
     */
    public abstract void getBinduser(Map<String, Object> params);

    public abstract void deleteUser(Map<String, Object> params);

    /** identifier, alertTitle, alertBody and fireDate (epoch milliseconds as text). */
    public abstract void addLocalNotification(Map<String, Object> params);

    public abstract void deleteLocalNotification(Map<String, Object> params);

    public abstract void deleteAllLocalNotifications(Map<String, Object> params);

    public abstract void addTags(Map<String, Object> params);

    public abstract void deleteTags(Map<String, Object> params);

    public abstract void cleanAllTags(Map<String, Object> params);

    public abstract void getTagsWithResult(Map<String, Object> params);

    public abstract void getRegistrationId(Map<String, Object> params);

    /**
     * The hooks are empty, so a plug-in overrides only the lifecycle events it needs.
     */
    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
