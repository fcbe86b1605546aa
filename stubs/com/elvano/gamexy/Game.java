/*
 * Stand-in for com.elvano.gamexy.Game (not served), the game-side library that SDKUtils.initApp
 * starts: it keeps the application context it is started with.
 */
package com.elvano.gamexy;

import android.content.Context;
import android.util.Log;

/** Started once per process with the application context. */
public class Game {
    private static Context context;

    public static void GameInit(Context appContext) {
        Log.d("Game", "GameInit " + appContext.getPackageName());
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
