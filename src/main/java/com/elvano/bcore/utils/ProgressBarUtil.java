/*
 * Keeps one shared ProgressDialog in a static field. showProgressBar creates it unless one is
 * already showing. hideProgressBar dismisses it and clears the field, so the next show builds a
 * new dialog bound to the current activity. Both post their work with runOnUiThread, so they may
 * be called from any thread.
 */
package com.elvano.bcore.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows and hides the SDK's single indeterminate progress dialog on an activity's UI thread.
 * A null or finishing activity is ignored.
 */
@SuppressWarnings("deprecation")
public class ProgressBarUtil {
    // Only touched on the UI thread.
    private static ProgressDialog sDialog;

    public static void showProgressBar(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second show while one is visible is ignored, so repeated calls do not stack
                // dialogs and a single hide closes it.
                if (sDialog != null && sDialog.isShowing()) {
                    return;
                }
                // A new dialog per show binds it to the activity passed in, not to an earlier one.
                sDialog = new ProgressDialog(activity);
                sDialog.setIndeterminate(true);
                // Outside touches do not close it, but back still can because it stays cancelable.
                // The next show then sees a dialog that is not showing and builds a new one.
                sDialog.setCanceledOnTouchOutside(false);
                sDialog.show();
            }
        });
    }

    public static void hideProgressBar(Activity activity) {
        // A finishing activity skips the hide, so the field keeps its dialog until a later show
        // replaces it or a later hide clears it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sDialog == null) {
                    return;
                }
                try {
                    if (sDialog.isShowing()) {
                        sDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // Its window was already detached from a destroyed activity.
                }
                // Cleared even when dismiss failed, so a stale dialog is never reused.
                sDialog = null;
            }
        });
    }
}
