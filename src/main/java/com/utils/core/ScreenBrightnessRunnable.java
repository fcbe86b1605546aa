/*
 * Holds the call's parameters until the Runnable runs on the UI thread. run reads
 * SDKUtils.activity then, so the field must be set by that time.
 */
package com.utils.core;

import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

/**
 * Sets the game window's brightness to "value" (0 to 1, or -1 to follow the system); posted to
 * the UI thread by SDKUtils.setScreenBrightness.
 */
public class ScreenBrightnessRunnable implements Runnable {
    private final HashMap<String, String> data;

    public ScreenBrightnessRunnable(HashMap<String, String> data) {
        this.data = data;
    }

    @Override
    public void run() {
        Window window = SDKUtils.activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // "0.5" gives half brightness. Non-numeric text throws NumberFormatException, and a
        // missing key throws NullPointerException.
        params.screenBrightness = Float.parseFloat(data.get("value"));
        // Changes to the copy of the attributes apply only once they are set back on the window.
        window.setAttributes(params);
    }
}
