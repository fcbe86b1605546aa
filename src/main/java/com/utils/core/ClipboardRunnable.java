/*
 * Holds the call's parameters until the Runnable runs. run reads SDKUtils.activity at that moment,
 * so the field must be set before the posted task executes.
 */
package com.utils.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.HashMap;

/**
 * Puts "value" on the system clipboard as plain text; posted to the UI thread by
 * SDKUtils.copyToClipboard.
 */
public class ClipboardRunnable implements Runnable {
    private final HashMap<String, String> data;

    public ClipboardRunnable(HashMap<String, String> data) {
        this.data = data;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) SDKUtils.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the copied text is the map's "value" entry.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", data.get("value")));
    }
}
