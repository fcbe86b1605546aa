/*
 * Routes the Application's start to the SDK: MelleRel gets the base context as soon as it is
 * attached, then, on create, MelleRel's app setup runs before SDKUtils.initApp.
 */
package com.example.host;

import android.app.Application;
import android.content.Context;

import com.mellerel.openapi.MelleRel;
import com.utils.core.SDKUtils;

/** The game's Application: hands its start to the SDK as a host does. */
public class HostApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MelleRel.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MelleRel.appOnCreate(this);
        SDKUtils.initApp(this);
    }
}
