package com.mellerel.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle calls, passed on to every module.
 */
public class MelleRel$lifecycle {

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

    public static void resetActivity(Activity activity) {
        MelleRelHandler.getInstance().resetActivity(activity);
    }
}
