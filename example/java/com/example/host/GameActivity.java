/*
 * Forwards the Activity's lifecycle, new intents, activity and permission results, configuration
 * changes and the back key to the SDKUtils bridge. Calls on the way up (create, start, restart,
 * resume, new intent, results) run the framework's super first and then the bridge. Teardown calls
 * (pause, stop, destroy) hand to the bridge first, so it acts while the Activity is still in its
 * earlier state.
 */
package com.example.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.utils.core.SDKUtils;

/** The game's one Activity: every lifecycle call goes to the bridge, as a game's does. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the bridge's onCreate, so a receiver is already in place for anything
        // the bridge reports while it sets up.
        SDKUtils.setCallbacker(new PrintingCallbacker());
        SDKUtils.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtils.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.onResume();
    }

    @Override
    protected void onPause() {
        // Bridge before super here and in onStop and onDestroy: the reverse of the order used on
        // the way up.
        SDKUtils.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKUtils.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKUtils.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtils.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKUtils.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtils.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's result is whatever the bridge answers, so the framework's default back
        // handling never runs for it; all other keys keep the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return SDKUtils.onKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }
}
