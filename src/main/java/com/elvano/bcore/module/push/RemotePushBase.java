/*
 * Defines the contract for a remote push plug-in. The two functions callable by name each take the
 * params map as it is, matching the REGISTERPUSH and BINDUSER names. Settings arrive first through
 * attachBaseContext and then through init. The lifecycle hooks default to doing nothing.
 */
package com.elvano.bcore.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * What a remote push plug-in implements: registration and binding the user. PushModule creates it
 * by the "jar_name" of its config entry and gives it the entry's "extr" settings ("" when none).
 * Results reach the game through PushCallback. The lifecycle hooks do nothing unless overridden.
 */
public abstract class RemotePushBase {

    public abstract void attachBaseContext(Application application, Context context, String extr);

    public abstract void init(Activity activity, Map<String, String> params);

    /**
     * A single Map parameter is what lets ClassUtils.invoke pass the whole params map. Overloading
     * this name with another one-parameter method makes the choice between them unpredictable.
     */
    public abstract void registerPush(Map<String, Object> params);

    public abstract void bindUser(Map<String, Object> params);

    /**
     * Empty by default, so a plug-in with no lifecycle needs overrides none of these.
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
