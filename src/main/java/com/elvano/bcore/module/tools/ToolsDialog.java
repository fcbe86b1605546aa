/*
 * Builds a modal choice dialog in code with no layout resources. The constructor lays out a hidden
 * title and content above an empty horizontal button row. setTitle and setContent fill and reveal
 * their views, and setButtonEvent fills the row. Call these setters before show. The number a
 * listener receives is the button's position in the label array, so the caller decides what each
 * index means.
 */
package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tools module's alert with buttons of the game's choosing, built in code: a title, a content
 * and one button per label in a row. The first button answers onSuccess, button i (from 1)
 * onError(i); each click then dismisses the dialog. It cannot be cancelled.
 */
public class ToolsDialog extends Dialog {

    /** What the player chose. */
    public interface ToolsListener {
        void onSuccess();

        /**
         * The tag is the zero-based index of the clicked label, so it is 1 or more here. With
         * labels {"OK","Later","Never"}, Later gives 1 and Never gives 2.
         */
        void onError(int tag);
    }

    private final TextView mTitleView;
    private final TextView mContentView;
    private final LinearLayout mButtons;

    public ToolsDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels: on a density 2.0 screen this is 32, which leaves 16 at the bottom edge
        // and under the title.
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        mTitleView = new TextView(activity);
        mTitleView.setTextSize(18);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(0, 0, 0, pad / 2);
        // Hidden until setTitle, so a dialog without a title takes no space for it.
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView);

        mContentView = new TextView(activity);
        mContentView.setTextSize(16);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setPadding(0, 0, 0, pad);
        mContentView.setVisibility(View.GONE);
        root.addView(mContentView);

        mButtons = new LinearLayout(activity);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mButtons);

        setContentView(root);
        // Back presses and outside touches cannot close it, so it closes only through a button
        // click.
        setCancelable(false);
    }

    /**
     * Overrides Dialog.setTitle to write into the custom view, because FEATURE_NO_TITLE removed
     * the window's own title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        mContentView.setText(content);
        mContentView.setVisibility(View.VISIBLE);
    }

    /** One button per label, in order, replacing any set before. */
    public void setButtonEvent(final ToolsListener listener, String[] buttons) {
        mButtons.removeAllViews();
        for (int i = 0; i < buttons.length; i++) {
            // A final per-iteration copy, because the anonymous listener cannot capture the
            // changing loop variable.
            final int tag = i;
            Button button = new Button(getContext());
            button.setText(buttons[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (tag == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onError(tag);
                        }
                    }
                    // Dismisses even with no listener, so every button click closes the dialog.
                    dismiss();
                }
            });
            // Width 0 with weight 1 shares the row equally, so three labels each get a third.
            mButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
