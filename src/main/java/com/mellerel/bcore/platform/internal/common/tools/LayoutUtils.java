/*
 * Converts dp sizes to pixels using the screen density.
 */
package com.mellerel.bcore.platform.internal.common.tools;

import android.content.Context;

/**
 * Size conversion for the layouts the SDK builds in code.
 */
public class LayoutUtils {

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 330 dp at density 2.75 is 907.5,
        // plus 0.5 gives 908.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
