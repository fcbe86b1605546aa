/*
 * Builds a two-button confirm dialog in code; the only entry point is the static show. show checks
 * the activity, then constructs and shows the dialog on its UI thread, so it may be called from
 * any thread. The private constructor assembles the optional title, the message and a row with
 * cancel first, then OK. It wires both buttons and the cancel event to the two listeners. Each
 * close makes at most one listener call: a button's dismiss does not fire the cancel listener,
 * while back raises cancel.
 */
package com.elvano.bcore.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog built in code: an optional title, a message and two buttons, define (OK) and
 * cancel. Each button fires its listener and then dismisses the dialog; backing out of the
 * dialog counts as cancel.
 */
public class ButtonDialog extends Dialog {

    public interface onDefineListener {
        void onClick();
    }

    public interface onCancelListener {
        void onClick();
    }

    /**
     * Private so every dialog goes through show and its activity checks.
     */
    private ButtonDialog(Activity activity, String title, String message,
                         final onDefineListener defineListener, final onCancelListener cancelListener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels: at density 3.0 that is 48, which leaves 24 under the title and at the
        // bottom edge.
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        // An empty or null title adds no view, so the message sits at the top.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, pad / 2);
            root.addView(titleView);
        }

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 0, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
                // Dismisses after the listener returns, so the listener runs while the dialog is
                // still showing. Dismissing does not trigger the cancel listener below, so
                // cancelListener runs once.
                dismiss();
            }
        });
        Button defineButton = new Button(activity);
        defineButton.setText(android.R.string.ok);
        defineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defineListener != null) {
                    defineListener.onClick();
                }
                dismiss();
            }
        });
        // Width 0 with equal weights splits the row into two halves.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(defineButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        // Outside touches are ignored. Back still cancels, because the dialog stays cancelable,
        // and reaches cancelListener through the listener below.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });
    }

    /**
     * Shows the dialog on the activity's UI thread; does nothing for a null or finishing
     * activity.
     */
    public static void show(final Activity activity, final String title, final String message,
                            final onDefineListener defineListener,
                            final onCancelListener cancelListener) {
        // Checked before posting, so a null activity never reaches runOnUiThread.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and posts it
                // otherwise.
                new ButtonDialog(activity, title, message, defineListener, cancelListener).show();
            }
        });
    }
}
