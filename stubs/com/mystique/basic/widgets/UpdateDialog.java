/*
 * Stand-in for com.mystique.basic.widgets.UpdateDialog (not served): the dialog a game shows while
 * it updates, a spinner with a message.
 */
package com.mystique.basic.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog with a spinner and the given message, which the player cannot dismiss. */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Activity activity, String message) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
        setCancelable(false);
    }
}
