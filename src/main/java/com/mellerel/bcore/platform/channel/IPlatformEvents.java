/*
 * Declares the hooks the platform calls on every new-style plug-in. None carries GameData, and the
 * lifecycle hooks take the same arguments as the Activity methods of the same names.
 */
package com.mellerel.bcore.platform.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the new login and pay interfaces both receive: the game's role events, the main page,
 * extra functions, other modules' results and the activity lifecycle. The game's values are in
 * PlatformData.
 */
public interface IPlatformEvents extends IPlatformPlugin {
    void onEnterGame();

    void onCreateRole();

    void onLevelUp();

    void openMainPage();

    void otherFunction(String name, String params);

    /** Another module's result, as "module.function". */
    void onModuleCallback(String function, String result);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    /**
     * The old interface's onActivityResult takes these same three values plus the session's
     * GameData.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * The old interface has no counterpart, so only new-style plug-ins get permission results.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
