/*
 * Each size is converted from dp with LayoutUtils and capped by the matching current screen
 * dimension.
 */
package com.mellerel.framework.constant;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;

/**
 * Sizes of the agreement dialogs' card: 330 x 360 dp, smaller on a screen that cannot hold it.
 */
public class PXUtils {
    private static final int CARD_W_DP = 330;
    private static final int CARD_H_DP = 360;

    /** The card's width in pixels. */
    public static int getLayoutW(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: at density 3.0, 330 dp is 990 px, so on a screen 720 px wide the card gets 720.
        return Math.min(LayoutUtils.dip2px(context, CARD_W_DP), metrics.widthPixels);
    }

    /** The card's height in pixels. */
    public static int getLayoutH(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DisplayMetrics follows the current orientation, so in landscape the smaller heightPixels
        // is the cap. At density 3.0, 360 dp is 1080 px.
        return Math.min(LayoutUtils.dip2px(context, CARD_H_DP), metrics.heightPixels);
    }

    /** Configuration.orientation: 1 portrait, 2 landscape. */
    public static int getOrientation(Context context) {
        // It can also be 0, Configuration.ORIENTATION_UNDEFINED.
        return context.getResources().getConfiguration().orientation;
    }
}
