/*
 * Loads an icon by name from the app's assets and wraps it as a Drawable for the context's
 * resources, returning null when the file cannot be opened.
 */
package com.mellerel.framework.constant;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elvano.bcore.base.BCoreLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * The web page bar's icons, read from the app's assets as "name.png" (wbview_back, wbview_unback,
 * wbview_go, wbview_ungo, wbview_reload, wbview_close; the SDK ships them in its assets).
 */
public class DrawableUtils {

    /** The icon, or null when the app's assets lack it. */
    public static Drawable getMelleRelIcon(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name + ".png");
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            BCoreLog.w("icon " + name + " not in assets");
            return null;
        } finally {
            // Runs after the return value is computed on both paths, so the stream is closed
            // whether or not the icon was found. A failure to close does not change the result.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
