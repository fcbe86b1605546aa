/*
 * Contract for an ad plug-in: lifecycle hooks that take the ad info text, event tracking and
 * recommend links. Every method is abstract, so a plug-in implements each hook even if it ignores
 * it; the template declares no onDestroy or configuration hook.
 */
package com.elvano.bcore.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * What an ad plug-in implements. AdvertHandler creates the plug-in by class name and passes it the
 * config's "sdk_list" text, the game's lifecycle and the tracked events.
 */
public abstract class AdvertTemplate {

    public abstract void attachBaseContext(Application app, Context cxt, String adInfo);

    public abstract void appOnCreate(Context context, String adInfo);

    /**
     * Unlike appOnCreate, this gets the activity, so activity-bound setup belongs here.
     */
    public abstract void init(Activity activity, String adInfo);

    /** One event, its values as strings (event_id included). */
    public abstract void track(String eventId, Map<String, String> params);

    public abstract void getRecommendLink(Map<String, Object> params);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();
}
